/*
 * Builds a labelled text box for one custom field and stores whatever is typed into shared data.
 * render writes into a category's listing field and saves the category list as the active filter
 * list. renderSignUp writes into the saved config's person custom fields and then notifies the
 * listener. Both return the single view inflated in init.
 */
package com.talreRix.CustomView.SignUpCustomView

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.talreRix.R
import com.talreRix.appdata.Dependencies
import com.talreRix.listeners.OnTextChangeListener
import com.talreRix.models.AppConfig.Category
import com.talreRix.models.AppConfig.ListingCustomField
import com.talreRix.models.AppConfig.PersonCustomField

import java.util.ArrayList

/**
 * One instance holds one inflated view, so each row needs its own instance.
 */
class CustomFieldSignUpTextView(var context: Context) {

    private lateinit var view: View
    private lateinit var tvCustomFieldHeadName : TextView
    private lateinit var etCustomFieldValue : EditText

    init {
        view = LayoutInflater.from(context).inflate(R.layout.layout_custom_field_sign_up, null)

        tvCustomFieldHeadName = view.findViewById(com.diet.customer.R.id.tvCustomFieldHeadName)
        etCustomFieldValue = view.findViewById(com.diet.customer.R.id.etCustomFieldValue)
    }

    /**
     * position selects the category and posi the field within its listingCustomFields list.
     */
    fun render(position: Int, listingCustomField: ListingCustomField, arrayListCategory: ArrayList<Category>, posi: Int, listener: OnTextChangeListener): View {
        tvCustomFieldHeadName.text = listingCustomField.name
        etCustomFieldValue.isEnabled = true
        etCustomFieldValue.isClickable = true
        etCustomFieldValue.isFocusable = true
        etCustomFieldValue.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any edit marks the category selected, including clearing the text to empty.
                arrayListCategory[position].isSelected = true
                // The non-null assertion throws if the category has no listingCustomFields.
                arrayListCategory[position].listingCustomFields?.get(posi)!!.selectedValue = s.toString()
                // The whole list is saved after every keystroke.
                Dependencies.setActiveFilterList(context,arrayListCategory)
            }
        })

        return view
    }

    /**
     * Larger black heading and text sizes set the sign-up look, while render keeps the layout's
     * defaults.
     */
    fun renderSignUp(posi: Int, arrayListPersonCustomField: ArrayList<PersonCustomField>, listener: OnTextChangeListener): View {
        tvCustomFieldHeadName.text = arrayListPersonCustomField[posi].name
        tvCustomFieldHeadName.textSize = 18f
        etCustomFieldValue.textSize = 16f
        tvCustomFieldHeadName.setTextColor(ContextCompat.getColor(context, R.color.black))

        etCustomFieldValue.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The config is reloaded each time, so only the field at posi changes. posi must
                // be in range for the config's personCustomField list.
                val appConfig = Dependencies.getConfig(context)
                appConfig.personCustomField!![posi].selectedValue = s.toString()
                Dependencies.saveConfig(context,appConfig)
                listener.onTextChange()
            }
        })

        etCustomFieldValue.isEnabled = true
        etCustomFieldValue.isClickable = true
        return view
    }
}
