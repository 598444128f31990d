/*
 * Shows one sign-up custom field as a spinner of its option titles and keeps the pick in the
 * stored app config. renderSignUp must run first: it keeps the caller's field list and index, adds
 * a "Select one" placeholder at the front of that field's options and registers this object as the
 * spinner's listener. Each selection then flags the options in place, copies the whole field over
 * the same index in a freshly loaded config and saves it. A real option also tells the
 * OnTextChangeListener; the placeholder does not.
 */
package com.talreRix.CustomView.SignUpCustomView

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
import com.talreRix.appdata.Dependencies
import com.talreRix.listeners.OnTextChangeListener
import com.talreRix.models.AppConfig.AppConfig
import com.talreRix.models.AppConfig.CustomFieldOption
import com.talreRix.models.AppConfig.PersonCustomField

import java.util.ArrayList

class CustomFieldSignUpDropDownField constructor(var context : Context) : AdapterView.OnItemSelectedListener {
    private var view: View =
        LayoutInflater.from(context).inflate(R.layout.layout_custom_field_posting_drop_down_view, null)
    private var tvCustomFieldLabel = view.findViewById<TextView>(com.diet.customer.R.id.tvCustomFieldLabel)
    private var tvRequired = view.findViewById<TextView>(R.id.tvRequired)
    private var tvDropDownValue = view.findViewById<TextView>(com.diet.customer.R.id.tvDropDownValue)
    private var rlDropDownVal = view.findViewById<RelativeLayout>(com.diet.customer.R.id.rlDropDownVal)
    private var spnCustomFieldValues = view.findViewById<Spinner>(com.diet.customer.R.id.spnCustomFieldValues)
    private var rlDropDownParent = view.findViewById<RelativeLayout>(com.diet.customer.R.id.rlDropDownParent)
    private var vDownArrow = view.findViewById<View>(R.id.vDownArrow)
    private var isFilterActivity = false
    private var isFirstTime = false
    private var isSignUpActivity = false
    /**
     * Index of the field in both the caller's list and config.personCustomField, so both lists
     * must share the same order.
     */
    private var selectedPersonCustomFieldPosi = 0
    private var param: OnTextChangeListener? = null
    private var arrayListPersonCustomField: ArrayList<PersonCustomField>? = null
    private var i = 0
    private var j = 0

    fun renderSignUp(
        posi: Int, _arrayListPersonCustomField: ArrayList<PersonCustomField>,
        param: OnTextChangeListener
    ): View {
        // onItemSelected ignores every selection until this flag is set.
        isSignUpActivity = true
        arrayListPersonCustomField = _arrayListPersonCustomField

        this.param = param

        selectedPersonCustomFieldPosi = posi

        tvCustomFieldLabel.text = _arrayListPersonCustomField[posi].name

        rlDropDownParent.isEnabled = true
        rlDropDownParent.isClickable = true

        // A tap anywhere on the value row opens the spinner's list.
        rlDropDownVal.setOnClickListener {
            spnCustomFieldValues.performClick()
        }

        //add default select label.
        val customFieldOpt: ArrayList<CustomFieldOption>? =
            _arrayListPersonCustomField[posi].customFieldOptions

        val customFieldOption: CustomFieldOption = CustomFieldOption()
        // The title check keeps a second placeholder from being added when the same list is
        // rendered again, including a list saved after an earlier pick. With the placeholder at
        // index 0, spinner positions match option indexes: options A and B become Select one, A,
        // B, and picking B gives position 2, which is options[2].
        if (customFieldOpt?.get(0)?.title != "Select one") {
            customFieldOption.title = "Select one"
            customFieldOption.setSelected(false)
            customFieldOpt?.add(0, customFieldOption)
        }

        // Titles are copied in list order, so each adapter position lines up with the option at
        // the same index.
        val arrayString = arrayOfNulls<String>(customFieldOpt!!.size)
        for (i in arrayString.indices) {
            arrayString[i] = customFieldOpt[i].title
        }
        val adapter = ArrayAdapter(
            context,
            R.layout.layout_custom_field_drop_down_posting_list_item,
            arrayString
        )
        spnCustomFieldValues.adapter = adapter

        // Set after the adapter. A Spinner reports its initial selection once laid out, so
        // position 0 arrives here and goes through the placeholder branch, saving the config with
        // every flag cleared.
        spnCustomFieldValues.onItemSelectedListener = this
        return view
    }

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        if (isSignUpActivity) {
            // Picking the placeholder clears the picked flag on every option, shows the hint color
            // and saves the config. The listener is not called.
            if (position == 0) {
                tvDropDownValue.setTextColor(ContextCompat.getColor(context, R.color.et_hint_color))
                // The size reads use !!, so this field must have a non-null option list.
                if (arrayListPersonCustomField!![selectedPersonCustomFieldPosi].customFieldOptions?.size!! > 0) {
                    for (i in 0 until arrayListPersonCustomField?.get(
                        selectedPersonCustomFieldPosi
                    )?.customFieldOptions?.size!!
                    ) {
                        arrayListPersonCustomField?.get(selectedPersonCustomFieldPosi)
                            ?.customFieldOptions!![i].isSignUpSelected = false
                    }

                    arrayListPersonCustomField?.get(selectedPersonCustomFieldPosi)
                        ?.customFieldOptions?.get(position)!!.isSignUpSelected = false
                    // The loaded config's entry at the same index is replaced by the caller's
                    // field object, placeholder included, and saved.
                    val config: AppConfig = Dependencies.getConfig(context)
                    config.getPersonCustomField()?.set(selectedPersonCustomFieldPosi, arrayListPersonCustomField!![selectedPersonCustomFieldPosi])
                    Dependencies.saveConfig(context, config)

                }
            } else {
                if (arrayListPersonCustomField?.size!! > 0) {
                    if (arrayListPersonCustomField!![selectedPersonCustomFieldPosi].customFieldOptions?.size!! > 0) {
                        // Only the picked option is flagged. Options picked before are cleared first.
                        arrayListPersonCustomField!![selectedPersonCustomFieldPosi].customFieldOptions?.forEach {
                            it.isSignUpSelected = false
                        }
                        arrayListPersonCustomField!![selectedPersonCustomFieldPosi].customFieldOptions?.get(
                            position
                        )?.isSignUpSelected = true

                        // The picked title is shown in black, unlike the hint color used when the
                        // placeholder is chosen.
                        tvDropDownValue.text =
                            arrayListPersonCustomField!![selectedPersonCustomFieldPosi].customFieldOptions?.get(
                                position
                            )?.title

                        tvDropDownValue.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.black
                            )
                        )

                        // The config is reloaded on each pick, so against what is stored, only
                        // this field's entry changes.
                        val config: AppConfig = Dependencies.getConfig(context)
                        var personCustomField = config.getPersonCustomField()

                        personCustomField?.set(
                            selectedPersonCustomFieldPosi,
                            arrayListPersonCustomField!![selectedPersonCustomFieldPosi]
                        )

                        Dependencies.saveConfig(context, config)

                        // The listener is told only after the save.
                        param?.onTextChange()
                    }
                }
            }

        }

    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

}
