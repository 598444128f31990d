/*
 * Builds the row for one numeric custom field and writes the user's choice back into shared data.
 * A listing field either picks a min-max range in filter mode or a single value on a seekbar. A
 * sign-up person field takes typed text instead. Each render overload fills the same inflated view
 * and returns it. Every change is stored in the passed list, either as the active filter list or
 * inside the saved config, before any listener is told.
 */
package com.talreRix.CustomView.SignUpCustomView

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener
import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarChangeListener
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar
import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar
import com.talreRix.R
import com.talreRix.appdata.Dependencies
import com.talreRix.listeners.OnTextChangeListener
import com.talreRix.models.AppConfig.Category
import com.talreRix.models.AppConfig.ListingCustomField
import com.talreRix.models.AppConfig.PersonCustomField
import com.talreRix.plugin.MaterialEditText

import java.util.ArrayList

/**
 * Inflates its layout once in init, and every render call fills and returns that same view, so one
 * instance backs one row on screen.
 */
class CustomFieldSignUpNumericField(var context: Context) {

    private lateinit var view: View
    private lateinit var tvHeadName: TextView
    private lateinit var etNumericValue: MaterialEditText
    private lateinit var rangeSeekBar: CrystalSeekbar
    private lateinit var rangeSeekBarFilter: CrystalRangeSeekbar
    private lateinit var llFilterNumericView: LinearLayout
    private lateinit var etNumericValueFilter: EditText

    private var isFilterActivity = false

    init {
        // The view is inflated without a parent, so the caller must add it to a container itself.
        view = LayoutInflater.from(context).inflate(R.layout.layout_posting_custom_field_nummeric, null)



        tvHeadName = view.findViewById(com.diet.customer.R.id.tvHeadName)
        etNumericValue = view.findViewById(R.id.etNumericValue)
        rangeSeekBar = view.findViewById(R.id.rangeSeekBar)
        rangeSeekBarFilter = view.findViewById(R.id.rangeSeekBarFilter)
        llFilterNumericView = view.findViewById(R.id.llFilterNumericView)
        etNumericValueFilter = view.findViewById(R.id.etNumericValueFilter)
    }

    /**
     * position picks the category in arrayListCategory and posi picks the field inside that
     * category's listingCustomFields. In filter mode the bounds come from that list entry,
     * otherwise from listingCustomField.
     */
    fun render(position: Int, listingCustomField: ListingCustomField, arrayListCategory: ArrayList<Category>, posi: Int, listener: OnTextChangeListener, isFilterActivity: Boolean): View {
        tvHeadName.text= listingCustomField.name
        // Visibility and enabled state are reset first because the branches below change them
        // differently.
        this.rangeSeekBar.visibility = View.VISIBLE
        rangeSeekBar.setBarColor(ContextCompat.getColor(context, R.color.colorPrimary))
        etNumericValue.isClickable = true
        etNumericValue.isEnabled = true
        this.isFilterActivity = isFilterActivity
        if (isFilterActivity) {
            // In filter mode a min-max range is picked instead of a single value
            tvHeadName.textSize = 14f
            tvHeadName.setTextColor(ContextCompat.getColor(context, R.color.text_light_color))
            rangeSeekBar.visibility = View.GONE
            etNumericValue.visibility = View.GONE
            llFilterNumericView.visibility = View.VISIBLE
            // Shows the field's full range before any drag, for example min 0 and max 100 give
            // "0-100".
            etNumericValueFilter.setText("${arrayListCategory[position].listingCustomFields?.get(posi)?.min}-${arrayListCategory[position].listingCustomFields?.get(posi)?.max}")
            // The non-null assertion throws if the field has no min or max.
            rangeSeekBarFilter.minValue = arrayListCategory[position].listingCustomFields?.get(posi)?.min!!.toFloat()
            rangeSeekBarFilter.maxValue = arrayListCategory[position].listingCustomFields?.get(posi)?.max!!.toFloat()
            rangeSeekBarFilter.setOnRangeSeekbarFinalValueListener(object : OnRangeSeekbarFinalValueListener {
                override fun finalValue(minValue: Number?, maxValue: Number?) {
                    // The chosen range is kept beside the field's own min and max, which stay the
                    // seekbar's bounds.
                    arrayListCategory[position].listingCustomFields?.get(posi)?.filterMin = minValue!!.toDouble()
                    arrayListCategory[position].listingCustomFields?.get(posi)?.filterMax = maxValue!!.toDouble()
                    arrayListCategory[position].listingCustomFields?.get(posi)?.isFilterApplied = true
                    etNumericValueFilter.setText("$minValue-$maxValue")
                    // The whole category list is stored as the active filter list before the
                    // listener is notified, so the listener sees the saved state.
                    Dependencies.setActiveFilterList(context,arrayListCategory)
                    listener.onTextChange()
                }
            })
            // The category is marked as filtered as soon as it renders, before the user moves the
            // range.
            arrayListCategory[position].isFilterApplied = true
        } else {
            rangeSeekBar.setLeftThumbColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
            rangeSeekBar.setCornerRadius(3f)
            rangeSeekBar.setBarHighlightColor(ContextCompat.getColor(context, R.color.category_text_color))
            // Throws if the field's min or max is null, since the seekbar needs both bounds.
            rangeSeekBar.minValue = listingCustomField.min!!.toFloat()
            rangeSeekBar.maxValue = listingCustomField.max!!.toFloat()
            rangeSeekBar.setOnSeekbarChangeListener(object : OnSeekbarChangeListener{
                // Putting the value into the text box fires the text watcher below, which stores
                // it. The seekbar is the only route to a stored value here.
                override fun valueChanged(value: Number?) {
                    etNumericValue.setText("$value")
                }
            })

            // Disabled so the number can only come from the seekbar, not from typing.
            etNumericValue.isEnabled = false
            etNumericValue.isClickable = false
            // Watchers added by addTextChangedListener pile up, so a second render on the same
            // instance would store each change twice.
            etNumericValue.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Stored as text, for example a seekbar value of 42 becomes "42".
                    arrayListCategory[position].listingCustomFields?.get(posi)?.selectedValue = s.toString()
                    Dependencies.setActiveFilterList(context,arrayListCategory)
                    listener.onTextChange()
                }
            })
        }

        return view
    }

    /**
     * Sign-up mode: the seekbar is hidden and the number is typed. posi must index the same field
     * in both this list and the saved config's personCustomField list.
     */
    fun render(posi: Int, arrayListPersonCustomField: ArrayList<PersonCustomField>): View {
        tvHeadName.text= arrayListPersonCustomField[posi].name
        rangeSeekBar.visibility = View.GONE
        etNumericValue.isClickable = true
        etNumericValue.isEnabled = true

        etNumericValue.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The config is loaded, updated and saved on every keystroke, so the saved value
                // always matches the text box.
                val appConfig = Dependencies.getConfig(context)
                arrayListPersonCustomField[posi].selectedValue = s.toString()
                appConfig.personCustomField!![posi].selectedValue = arrayListPersonCustomField[posi].selectedValue
                Dependencies.saveConfig(context,appConfig)
            }
        } )
        return view
    }


}
