/*
 * Inflates one numeric custom-field row and sets it up either for a listing post or filter screen
 * (render) or for a sign-up form (renderSignUp). In filter mode render seeds a range seekbar and a
 * text box from the category's stored min and max, saves the category list through Dependencies
 * and reports ranges to a SeekBarListener. Otherwise typed text goes into the field's
 * selectedValue and the list is saved again. renderSignUp copies typed text into both the passed
 * list and the saved app config, then calls the OnTextChangeListener. Both methods return the same
 * inflated view, and each further call adds another text watcher to the same EditText.
 */
package com.talreRix.CustomView.ProductPostingCustomView

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar
import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar
import com.talreRix.R
import com.talreRix.appdata.Dependencies
import com.talreRix.listeners.OnTextChangeListener
import com.talreRix.listeners.SeekBarListener
import com.talreRix.models.AppConfig.Category
import com.talreRix.models.AppConfig.ListingCustomField
import com.talreRix.models.AppConfig.PersonCustomField
import com.talreRix.plugin.MaterialEditText

class CustomFieldPostingNumericView(var context: Context) {
    private lateinit var etNumericValueset: EditText
    private lateinit var rangeSeekBar: com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar
    private lateinit var rangeSeekBarFilter: com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar
    private lateinit var etNumericValue: MaterialEditText
    private lateinit var etNumericvvalMax: MaterialEditText
    private var isFilterActivity = false
    private var etNumericValueFilter: EditText
    private lateinit var llFilterNumericView: LinearLayout
    /**
     * Inflated with a null parent, so the root's XML layout params take effect only once the
     * caller adds the view to a parent.
     */
    private val view =
        LayoutInflater.from(context).inflate(R.layout.layout_posting_custom_field_nummeric, null)
    private var tvHeadName = view.findViewById<TextView>(R.id.tvHeadName)


    /**
     * Each cast throws at construction if the layout lacks that id or holds a different widget
     * type.
     */
    init {
        etNumericValue = view.findViewById<View>(R.id.etNumericValue) as MaterialEditText
        etNumericValueset = view.findViewById<View>(R.id.etNumericValueset) as EditText
        etNumericvvalMax = view.findViewById<View>(R.id.etNumericvvalMax) as MaterialEditText
        rangeSeekBar = view.findViewById(R.id.rangeSeekBar) as CrystalSeekbar
        rangeSeekBarFilter = view.findViewById(R.id.rangeSeekBarFilter) as CrystalRangeSeekbar
        llFilterNumericView = view.findViewById(R.id.llFilterNumericView) as LinearLayout
        etNumericValueFilter = view.findViewById<View>(R.id.etNumericValueFilter) as EditText
    }

    /**
     * position indexes arrayListCategory and posi indexes that category's listingCustomFields, so
     * both must be in range. value is read only outside filter mode, when the field is selected.
     */
    fun render(
        position: Int,
        listingCustomField: ListingCustomField,
        arrayListCategory: ArrayList<Category>,
        posi: Int,
        param: SeekBarListener,
        isFilterActivity: Boolean,
        value: String?,
        isNewFilter: Boolean = false
    ): View {
        tvHeadName.text = listingCustomField.name
        // Shown only for a new filter; the filter branch below hides it again, so it stays visible
        // only outside filter mode.
        rangeSeekBar.visibility = if (isNewFilter) View.VISIBLE else View.GONE
        rangeSeekBar.setBarColor(ContextCompat.getColor(context, R.color.colorPrimary))
        etNumericValue.isClickable = true
        etNumericValue.isEnabled = true
        this.isFilterActivity = isFilterActivity
        if (isFilterActivity) {
            tvHeadName.textSize = 14f
            tvHeadName.setTextColor(ContextCompat.getColor(context, R.color.text_light_color))
            rangeSeekBar.visibility = View.GONE
            etNumericValue.visibility = View.GONE
            // The plain box is for the old-style filter; the new style relies on the range seekbar
            // instead.
            etNumericValueset.visibility = if (isNewFilter) View.GONE else View.VISIBLE
            llFilterNumericView.visibility = View.VISIBLE
            if (isNewFilter) {
                rangeSeekBarFilter.visibility = View.VISIBLE
                rangeSeekBar.setLeftThumbColor(
                    ContextCompat.getColor(
                        context,
                        R.color.colorPrimaryDark
                    )
                )
                rangeSeekBar.setCornerRadius(3f)
                rangeSeekBar.setBarHighlightColor(
                    ContextCompat.getColor(
                        context,
                        R.color.category_text_color
                    )
                )
            }
            // A null min or max prints as "null" in this text, but the !! calls just below then
            // throw, so a usable row needs both values set.
            etNumericValueFilter.setText(
                "${arrayListCategory[position].listingCustomFields?.get(posi)?.min.toString()}-${
                    arrayListCategory[position].listingCustomFields?.get(
                        posi
                    )?.max.toString()
                }"
            )
            // Bounds come from the stored field, so a min of 10 and a max of 500 give a seekbar
            // spanning 10 to 500.
            rangeSeekBarFilter.setMinValue(
                arrayListCategory[position].listingCustomFields?.get(
                    posi
                )?.min?.toFloat()!!
            )
            rangeSeekBarFilter.setMaxValue(
                arrayListCategory[position].listingCustomFields?.get(
                    posi
                )?.max?.toFloat()!!
            )
            // Old-style filters replace the "min-max" text with the minimum alone.
            if (!isNewFilter) {
                etNumericValueFilter.setText(
                    arrayListCategory[position].listingCustomFields?.get(
                        posi
                    )?.min.toString()
                )
            }
            // The list is saved and the listener receives the full stored range before any user
            // input, so the initial range is reported even if the user never moves a thumb.
            Dependencies.setActiveFilterList(context, arrayListCategory)
            param.valueListener(
                listingCustomField.id!!, arrayListCategory[position].listingCustomFields?.get(
                    posi
                )?.min!!,
                arrayListCategory[position].listingCustomFields?.get(
                    posi
                )?.max!!
            )

            // Show the chosen range (or just the minimum) and report it to the listener
            rangeSeekBarFilter.setOnRangeSeekbarFinalValueListener { minValue, maxValue ->
                if (isNewFilter) {
                    // With thumbs at 20 and 80 this shows "20-80"; the old style shows "20", yet
                    // the listener below still receives both ends.
                    etNumericValueFilter.setText("$minValue-$maxValue")
                } else {
                    etNumericValueFilter.setText("$minValue")
                }
                param.valueListener(listingCustomField.id!!, minValue.toDouble(), maxValue.toDouble())
            }


            // Set on every filter render, whether or not the user changes the range.
            arrayListCategory[position].isFilterApplied = true
        } else {
            rangeSeekBar.setLeftThumbColor(
                ContextCompat.getColor(
                    context,
                    R.color.colorPrimaryDark
                )
            )
            rangeSeekBar.setCornerRadius(3f)
            rangeSeekBar.setBarHighlightColor(
                ContextCompat.getColor(
                    context,
                    R.color.category_text_color
                )
            )
            // The text is set before the watcher is attached, so prefilling does not write back to
            // selectedValue or save.
            if (listingCustomField.isSelected) {
                etNumericValueset.setText(value.orEmpty())

            }
            etNumericValueset.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Every keystroke stores the raw text, including "" when the box is cleared,
                    // and saves the whole category list.
                    arrayListCategory[position].listingCustomFields?.get(posi)?.selectedValue =
                        s.toString()
                    Dependencies.setActiveFilterList(context, arrayListCategory)
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                }

            })

        }
        return view
    }

    /**
     * posi must index both the passed list and the stored config's personCustomField, and the two
     * lists must line up.
     */
    fun renderSignUp(posi: Int, arrayListPersonCustomField: ArrayList<PersonCustomField>,param: OnTextChangeListener): View {
        tvHeadName.text = arrayListPersonCustomField[posi].name
        rangeSeekBar.visibility = View.GONE
        etNumericValueset.isClickable = true
        etNumericValueset.isEnabled = true
        etNumericValueset.textSize = 16f
        etNumericValueset.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The config is reloaded on each keystroke so the save writes the latest stored
                // copy; it throws if personCustomField is null.
                val appConfig = Dependencies.getConfig(context)
                arrayListPersonCustomField[posi].selectedValue = s.toString()
                appConfig.personCustomField!![posi].selectedValue =
                    arrayListPersonCustomField[posi].selectedValue
                Dependencies.saveConfig(context, appConfig)
                // Called only after the config has been saved, so the listener sees the persisted
                // value.
                param.onTextChange()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        return view
    }

}
