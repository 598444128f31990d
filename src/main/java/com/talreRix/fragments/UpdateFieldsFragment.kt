/*
 * Loads the customer's saved custom field values and copies them into the config's person custom
 * fields: selectedValue for each field, plus option flags for dropdowns and checkboxes. It saves
 * that config and then builds one sign-up field view per field. saveFields reads the fields back
 * from the config, turns each into a custom_field_values_attributes entry and sends them with
 * editProfileObj. showFields must run before saveFields, because it also stores the untouched list
 * that saveFields puts back into the config after a successful send.
 */
package com.talreRix.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner

import com.google.gson.Gson
import com.talreRix.CustomView.ProductPostingCustomView.CustomFieldPostingNumericView
import com.talreRix.CustomView.SignUpCustomView.CustomFieldCheckBoxSignUp
import com.talreRix.CustomView.SignUpCustomView.CustomFieldSignUpDateView
import com.talreRix.CustomView.SignUpCustomView.CustomFieldSignUpDropDownField
import com.talreRix.CustomView.SignUpCustomView.CustomFieldSignUpTextView
import com.talreRix.R
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.listeners.OnTextChangeListener
import com.talreRix.models.AppConfig.PersonCustomField
import com.talreRix.models.BaseModel
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Edits the customer's custom person fields (the config's personCustomField) with the sign-up
 * field views, which open on the customer's saved values and write the entered values into the
 * saved config; sent as custom_field_values_attributes like at sign-up.
 */
class UpdateFieldsFragment : BaseFragment(), OnTextChangeListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_update_fields, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.updateFieldsBackTV).setOnClickListener { baseActivity!!.onBackPressed() }
        view.findViewById<View>(R.id.updateFieldsSaveBT).setOnClickListener { saveFields() }
        val params = CommonParams.Builder()
            .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
            .add("session_token", Dependencies.getSessionToken(baseActivity!!))
            .build()
        // The fields open on the customer's saved values (as sent by saveFields).
        RestClient.getApiInterface(baseActivity!!).getProfileFields(params.map).enqueue(object : ResponseResolver<BaseModel>(baseActivity!!, true, true) {
            override fun success(baseModel: BaseModel) {
                // data is re-serialised with Gson so it can be read as JSON; a response without
                // custom_field_values shows every field empty.
                showFields(JSONObject(Gson().toJson(baseModel.data)).optJSONArray("custom_field_values") ?: JSONArray())
            }

            override fun failure(error: APIError) {
                Utils.snackBar(baseActivity!!, error.message, 0)
            }
        })
    }

    private fun showFields(values: JSONArray) {
        val config = Dependencies.getConfig(baseActivity!!)
        // With no person fields in the config the screen stays empty.
        val fields = config.personCustomField ?: ArrayList()
        // The untouched field list (a copy of its own: fields takes the saved values), put back
        // into the config once the values are sent.
        Dependencies.setPersonCustomField(baseActivity!!, Dependencies.getConfig(baseActivity!!).personCustomField ?: ArrayList())
        val saved = HashMap<Int, JSONObject>()
        // Values are indexed by custom_field_id, so with duplicate ids the last entry wins; a
        // field with no entry gets an empty object, and optString then gives "" for all of its
        // values.
        for (i in 0 until values.length()) saved[values.getJSONObject(i).optInt("custom_field_id")] = values.getJSONObject(i)
        for (field in fields) {
            val value = saved[field.id] ?: JSONObject()
            // A date arrives as three parts and is rebuilt as part1-part2-part3 to match the
            // "yyyy-MM-dd" parse below; a missing first part leaves the value empty.
            field.selectedValue = when (field.type) {
                "DateField" -> listOf("1i", "2i", "3i").map { value.optString("date_value($it)") }
                    .let { if (it[0].isEmpty()) "" else it.joinToString("-") }
                "NumericField" -> value.optString("numeric_value")
                else -> value.optString("text_value")
            }
            val ids = value.optJSONArray("selected_option_ids") ?: JSONArray()
            // Ids are compared as strings, so a saved id 7 matches an option whose id prints as
            // "7".
            val chosen = (0 until ids.length()).map { ids.opt(it).toString() }
            for (option in field.customFieldOptions ?: ArrayList()) {
                // Each option is marked exactly when its id is in the saved list, and both flags
                // are set alike so dropdowns and checkbox lists start from the same state.
                option.isSignUpSelected = option.id.toString() in chosen
                option.isSignUpDataChecked = option.isSignUpSelected
            }
        }
        // Saving puts the loaded values into the config that saveFields later reads back.
        Dependencies.saveConfig(baseActivity!!, config)
        val layout = requireView().findViewById<LinearLayout>(R.id.updateFieldsLL)
        // Views are built and added in field order; a type other than the five listed gets no row.
        for (i in fields.indices) {
            val row = when (fields[i].type) {
                "TextField" -> CustomFieldSignUpTextView(baseActivity!!).renderSignUp(i, fields, this)
                "NumericField" -> CustomFieldPostingNumericView(baseActivity!!).renderSignUp(i, fields, this)
                "DropdownField" -> CustomFieldSignUpDropDownField(baseActivity!!).renderSignUp(i, fields, this)
                "CheckboxField" -> CustomFieldCheckBoxSignUp(baseActivity!!).renderSignUp(i, fields, this)
                "DateField" -> CustomFieldSignUpDateView(baseActivity!!).renderSignUpCustomField(i, fields, this)
                else -> null
            }
            // The saved value is shown in the field's view; a checkbox list shows its checked options itself.
            val value = fields[i].selectedValue
            // A stored "yyyy-MM-dd" date is shown as "dd MMM yyyy", and a dropdown with no
            // selected option falls back to its first entry because indexOfFirst gives -1.
            when (fields[i].type) {
                "TextField" -> row!!.findViewById<EditText>(R.id.etCustomFieldValue).setText(value)
                "NumericField" -> row!!.findViewById<EditText>(R.id.etNumericValueset).setText(value)
                "DateField" -> if (value.isNotEmpty()) row!!.findViewById<EditText>(R.id.etDateValue)
                    .setText(SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(value)!!))
                "DropdownField" -> row!!.findViewById<Spinner>(R.id.spnCustomFieldValues)
                    .setSelection(maxOf(0, fields[i].customFieldOptions!!.indexOfFirst { it.isSignUpSelected }))
            }
            if (row != null) layout.addView(row)
        }
    }

    /**
     * Required by OnTextChangeListener; nothing is needed here, because saveFields reads the
     * entered values from the config.
     */
    override fun onTextChange() {
    }

    private fun saveFields() {
        val config = Dependencies.getConfig(baseActivity!!)
        val values = JSONArray()
        // The config is read afresh so values entered in the field views since showFields are
        // included.
        for (field in config.personCustomField ?: ArrayList<PersonCustomField>()) {
            val value = JSONObject().put("id", "").put("custom_field_id", field.id)
            when (field.type) {
                "TextField" -> values.put(value.put("type", "TextFieldValue").put("text_value", field.selectedValue))
                "NumericField" -> values.put(value.put("type", "NumericFieldValue").put("numeric_value", field.selectedValue))
                "DropdownField", "CheckboxField" -> {
                    val ids = JSONArray()
                    for (option in field.customFieldOptions ?: ArrayList()) {
                        // A dropdown reads isSignUpSelected and a checkbox list reads
                        // isSignUpDataChecked, the two flags showFields set.
                        val chosen = if (field.type == "DropdownField") option.isSignUpSelected else option.isSignUpDataChecked
                        // One slot per option in option order: its id when chosen, an empty string
                        // when not. Example: options 4, 7 and 9 with only 7 chosen give ["", 7,
                        // ""].
                        ids.put(if (chosen) option.id else "")
                    }
                    // type becomes DropdownFieldValue or CheckboxFieldValue.
                    values.put(value.put("type", field.type + "Value").put("selected_option_ids", ids))
                }
                "DateField" -> {
                    // A value that isn't three dash-separated parts, an empty one included, sends
                    // no entry for that field.
                    val date = field.selectedValue.split("-")
                    if (date.size == 3) values.put(value.put("type", "DateFieldValue")
                        .put("date_value(1i)", date[0]).put("date_value(2i)", date[1]).put("date_value(3i)", date[2]))
                }
            }
        }
        val params = CommonParams.Builder()
            .addObj("community_id", Keys.DeviceConst.COMMUNITY_ID)
            .addObj("session_token", Dependencies.getSessionToken(baseActivity!!))
            .addObj("custom_field_values_attributes", values)
            .buildObj()
        RestClient.getApiInterface(baseActivity!!).editProfileObj(params.objMap).enqueue(object : ResponseResolver<BaseModel>(baseActivity!!, true, true) {
            override fun success(baseModel: BaseModel) {
                val restored = Dependencies.getConfig(baseActivity!!)
                // The untouched list goes back only after a successful send, so after a failure
                // the entered values stay in the config for another try.
                restored.personCustomField = Dependencies.getListOfPersonCustomField()
                Dependencies.saveConfig(baseActivity!!, restored)
                baseActivity!!.onBackPressed()
            }

            override fun failure(error: APIError) {
                Utils.snackBar(baseActivity!!, error.message, 0)
            }
        })
    }
}
