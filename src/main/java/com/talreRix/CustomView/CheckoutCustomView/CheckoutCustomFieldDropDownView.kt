/*
 * Builds a checkout custom-field row whose Spinner lists one field's options and writes the chosen
 * option back into the shared checkout field list held by Dependencies. The constructor inflates
 * the layout and looks up its views, then render fills the Spinner and registers this class as its
 * selection listener. Each selection clears every option's selected flag for the field at posi,
 * marks the chosen one, saves the list, shows the option's title and description, and notifies the
 * callback given to render.
 */
package com.talreRix.CustomView.CheckoutCustomView

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.talreRix.R
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Dependencies
import com.talreRix.listeners.OnCustomFieldDropDownSelected
import com.talreRix.models.AppConfig.CheckoutField
import com.talreRix.models.AppConfig.CheckoutFieldOption
import java.util.ArrayList

class CheckoutCustomFieldDropDownView(context: Context) : AdapterView.OnItemSelectedListener {
    
    var context: Context = context
    private var view: View
    private var tvCustomFieldLabel: TextView
    private var tvDescription: TextView
    private var tvDropDownValue: TextView
    private var rlDropDownVal: RelativeLayout
    private var spnCustomFieldValues: Spinner
    private var rlDropDownParent: RelativeLayout
    private var vDownArrow: View
    private var arrayListOfOption: ArrayList<CheckoutFieldOption>? = null
    /**
     * Index of this field in the list returned by Dependencies.getListOfCheckoutCustomField; the
     * Spinner position is used as an option index into both that entry and arrayListOfOption, so
     * both must list the options in the same order.
     */
    private var posi = 0
    /**
     * Set to true only by render; until then onItemSelected writes nothing to Dependencies.
     */
    private var isCheckout: Boolean = false
    /**
     * Nothing in this class sets this to true, so the grey text branch in onItemSelected is
     * reached only if other code sets it.
     */
    private var isOrderSummary: Boolean = false
    private var onCustomFieldDropDownSelected: OnCustomFieldDropDownSelected? = null
    
    init {
        view = LayoutInflater.from(context)
            .inflate(R.layout.layout_custom_field_checkout_drop_down_view, null)
        tvCustomFieldLabel = view.findViewById(R.id.tvCustomFieldLabel)
        tvDescription = view.findViewById(R.id.tvDescription)
        tvDropDownValue = view.findViewById(R.id.tvDropDownValue)
        rlDropDownVal = view.findViewById(R.id.rlDropDownVal)
        spnCustomFieldValues = view.findViewById(R.id.spnCustomFieldValues)
        rlDropDownParent = view.findViewById(R.id.rlDropDownParent)
        vDownArrow = view.findViewById(R.id.vDownArrow)

    }
    
    /**
     * Must be called before the returned view is shown. posi selects the shared list entry that
     * later selections update, and param is called after each selection in checkout mode.
     */
    fun render(
        posi: Int,
        checkoutField: CheckoutField,
        param: OnCustomFieldDropDownSelected
    ): View {
        tvCustomFieldLabel.text = checkoutField.title
        this.posi = posi
        this.onCustomFieldDropDownSelected = param
        isCheckout = true
        var dropDownArray =
            arrayOfNulls<String>(checkoutField.checkoutFieldOptions!!.size)
        // Each entry reads as "label(price)"
        for (j in checkoutField.checkoutFieldOptions!!.indices) {
            dropDownArray[j] =
                checkoutField.checkoutFieldOptions!![j].label?.plus("(") + checkoutField.checkoutFieldOptions!![j].price + ")"
        }
        val adapter: ArrayAdapter<String> = ArrayAdapter<String>(
            context,
            R.layout.layout_custom_field_drop_down_posting_list_item,
            dropDownArray
        )
        spnCustomFieldValues.adapter = adapter
        // Taps on the visible value row open the Spinner's dropdown, so the row acts as the
        // Spinner's trigger.
        rlDropDownVal.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                spnCustomFieldValues.performClick()
            }
        })
        spnCustomFieldValues.onItemSelectedListener = this
        // Kept so onItemSelected can read showTitle, label and description by Spinner position.
        arrayListOfOption = checkoutField.checkoutFieldOptions
        return view
    }
    
    override fun onNothingSelected(p0: AdapterView<*>?) {}
    
    /**
     * A Spinner also reports its first item when it lays out its adapter, so position 0 reaches
     * this method without any user tap.
     */
    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, l: Long) {
        if (position == 0) {
            if (isCheckout) {

                tvDropDownValue.setTextColor(ContextCompat.getColor(context, R.color.black))
                val listCheckoutCustomField = Dependencies.getListOfCheckoutCustomField()
                // The shared list and the options of its entry at posi must be non-null, or the !!
                // here throws.
                for (i in 0 until listCheckoutCustomField?.get(posi)?.checkoutFieldOptions?.size!!) {
                    listCheckoutCustomField[posi].checkoutFieldOptions?.get(i)?.selected =
                        false
                }
                // Only one option stays selected: for example, choosing position 0 leaves option 0
                // true and all others false.
                listCheckoutCustomField[posi].checkoutFieldOptions?.get(position)?.selected =
                    true
                Dependencies.setCheckoutCustomField(context, listCheckoutCustomField)
                tvDropDownValue.text = arrayListOfOption!![position].showTitle
                // An empty description hides the description text instead of showing a blank line.
                if (Utils.isEmpty(arrayListOfOption!![position].description))
                    tvDescription.visibility = View.GONE
                else {
                    tvDescription.visibility = View.VISIBLE
                    tvDescription.text = arrayListOfOption!![position].description
                }
                if (onCustomFieldDropDownSelected != null)
                    onCustomFieldDropDownSelected!!.onCustomFieldSelected()
            } else {

                // Without render, position 0 is shown as a hint-coloured label and nothing is
                // saved.
                tvDropDownValue.setTextColor(ContextCompat.getColor(context, R.color.et_hint_color))
                tvDropDownValue.text = arrayListOfOption!![position].label
            }
        } else {

            if (isOrderSummary)
                tvDropDownValue.setTextColor(ContextCompat.getColor(context, R.color.grey_worm))
            else
                tvDropDownValue.setTextColor(ContextCompat.getColor(context, R.color.black))
            if (isCheckout) {
                val listCheckoutCustomField = Dependencies.getListOfCheckoutCustomField()
                for (i in 0 until listCheckoutCustomField?.get(posi)?.checkoutFieldOptions?.size!!) {
                    listCheckoutCustomField[posi].checkoutFieldOptions?.get(i)?.selected =
                        false
                }
                listCheckoutCustomField[posi].checkoutFieldOptions?.get(position)?.selected =
                    true
                if (Utils.isEmpty(arrayListOfOption!![position].description))
                    tvDescription.visibility = View.GONE
                else {
                    tvDescription.visibility = View.VISIBLE
                    tvDescription.text = arrayListOfOption!![position].description
                }
                // Unlike the position 0 branch, the description is updated before the list is
                // saved; both are done before the callback runs.
                Dependencies.setCheckoutCustomField(context, listCheckoutCustomField)
                tvDropDownValue.text = arrayListOfOption!![position].showTitle
                if (onCustomFieldDropDownSelected != null)
                    onCustomFieldDropDownSelected!!.onCustomFieldSelected()
            }
        }
    }
}
