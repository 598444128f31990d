/*
 * Builds one product-detail section view for a custom field. The constructor inflates
 * product_detail_layout once and looks up its title, chip, description and text widgets. Each
 * render method writes the field's cname into the shared title, makes its own section visible,
 * fills it and returns that same inflated view. Because the view and widgets are shared, a second
 * render call on one instance overwrites the title and leaves earlier sections visible.
 */
package com.talreRix.CustomView.ProductDetailCustomView

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.talreRix.CustomView.chipview.FlowLayout
import com.talreRix.CustomView.chipview.TagAdapter
import com.talreRix.CustomView.chipview.TagFlowLayout
import com.talreRix.R
import com.talreRix.Utility.Font
import com.talreRix.models.product.CustomFieldValue

class DetailsCustomeFields(var context: Context) {
    /**
     * Inflated with no parent, so the returned view only shows once the caller adds it to a
     * container.
     */
    private var view: View
            = LayoutInflater.from(context).inflate(R.layout.product_detail_layout, null)

    val descriptionTV = view.findViewById<TextView>(R.id.descriptionTVV)
    val titleTV = view.findViewById<TextView>(com.diet.customer.R.id.titleTV)
    val chiplayout = view.findViewById<TagFlowLayout>(R.id.chiplayout)
    val descriptionRL = view.findViewById<RelativeLayout>(com.diet.customer.R.id.descriptionRL)
    val textfieldTV = view.findViewById<TextView>(R.id.textfieldTV)
    val readMore = view.findViewById<TextView>(com.diet.customer.R.id.readMore)
    val arrow = view.findViewById<ImageView>(com.diet.customer.R.id.arrow)



    fun renderCheckBoxFields(customFieldValue: CustomFieldValue, finalValueList: ArrayList<String>?): View
    {
        titleTV.text=customFieldValue.cname
        chiplayout.visibility=View.VISIBLE
        chiplayout.setMaxSelectCount(10);
        // Each chip row is inflated against the flow layout for its layout params but not
        // attached, leaving the flow layout to add it.
        chiplayout.adapter = object: TagAdapter<String>(finalValueList)
        {
            override fun getView(mFlowLayout: FlowLayout?, position: Int, t: String?): View {
                val rowView = LayoutInflater.from(context).inflate(R.layout.chip_layout, mFlowLayout, false)

                val textview: TextView = rowView.findViewById(R.id.textview)
                textview.text=t
                return rowView
            }
        }

        return  view
    }
    fun renderDescription( customFieldValue: CustomFieldValue): View
    {
        titleTV.text=customFieldValue.cname
        descriptionRL.visibility=View.VISIBLE
        // Only the first value is shown; an empty list makes get(0) throw.
        descriptionTV.text=customFieldValue.finalValue?.get(0).toString().trim()
        descriptionTV.typeface = Font.Font_3.getRegular(context)


        return view
    }
    fun renderTextField  ( customFieldValue: CustomFieldValue): View
    {
        titleTV.text=customFieldValue.cname
        textfieldTV.visibility=View.VISIBLE
        // The !! throws when finalValue is null; the number and date renderers below fill this
        // same widget the same way.
        textfieldTV.text=customFieldValue.finalValue!![0].toString().trim()


        return view
    }
    fun renderNuberField( customFieldValue: CustomFieldValue): View
    {
        titleTV.text=customFieldValue.cname
        textfieldTV.visibility=View.VISIBLE
        textfieldTV.text=customFieldValue.finalValue!![0].toString().trim()

        return view
    }

    fun renderDateField( customFieldValue: CustomFieldValue): View
    {
        titleTV.text=customFieldValue.cname
        textfieldTV.visibility=View.VISIBLE
        textfieldTV.text=customFieldValue.finalValue!![0].toString().trim()

        return view
    }

}
