/*
 * Builds a text-input row for one checkout custom field and saves what the user types into the
 * shared checkout field list. render sets the title, enables the input and attaches a watcher. On
 * each text change, the watcher writes the trimmed text into the entry at the given position and
 * stores the whole list again through Dependencies.
 */
package com.talreRix.CustomView.CheckoutCustomView

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.talreRix.R
import com.talreRix.appdata.Dependencies
import com.talreRix.models.AppConfig.CheckoutField
import kotlin.text.trim

class CheckoutCutsomFieldTextView(context: Context) {
    
    var context: Context = context
    private var view: View
    private var tvCustomFieldHeadName: TextView
    private var etCustomFieldValue: EditText
    
    init {
        view =
            LayoutInflater.from(context).inflate(R.layout.layout_custom_field_two_textview, null)
        tvCustomFieldHeadName = view.findViewById(R.id.tvCustomFieldHeadName)
        etCustomFieldValue = view.findViewById(R.id.etCustomFieldValue)
    }
    
    /**
     * position indexes the list returned by Dependencies.getListOfCheckoutCustomField, and the
     * returned view holds the input.
     */
    fun render(position: Int, checkoutField: CheckoutField): View {
        tvCustomFieldHeadName.text = checkoutField.title
        // These flags are set explicitly so the input accepts focus and typing whatever the layout
        // declares.
        etCustomFieldValue.isEnabled = true
        etCustomFieldValue.isClickable = true
        etCustomFieldValue.isFocusable = true
        etCustomFieldValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            
            // This runs on every keystroke, so the shared list always holds the latest text, not
            // only the value when editing ends.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val listOfCheckoutCustomField = Dependencies.getListOfCheckoutCustomField()
                // Surrounding whitespace is dropped, so typing " note " stores "note".
                listOfCheckoutCustomField?.get(position)?.selectedText =
                    p0?.trim().toString()
                // The list must be non-null here or the !! throws. Saving the whole list keeps it
                // in step with the other field views that write to the same list.
                Dependencies.setCheckoutCustomField(context, listOfCheckoutCustomField!!)
            }
            
            override fun afterTextChanged(p0: Editable?) {}
        })
        return view
    }
}
