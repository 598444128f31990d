/*
 * Shows a read-only date box for one sign-up custom field and stores the picked date in the app
 * config. renderSignUpCustomField sets the label, keeps the listener and makes a tap open a
 * DatePickerDialog. When a date is set, the box shows it in a readable form, and the same date in
 * year-month-day form goes into the field's selectedValue in the stored config. The config is then
 * saved, and after that the listener is told.
 */
package com.talreRix.CustomView.SignUpCustomView

import android.app.DatePickerDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.talreRix.R
import com.talreRix.appdata.Dependencies
import com.talreRix.listeners.OnTextChangeListener
import com.talreRix.models.AppConfig.AppConfig
import com.talreRix.models.AppConfig.PersonCustomField

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class CustomFieldSignUpDateView constructor(var context : Context) {
    private var view: View =
        LayoutInflater.from(context).inflate(R.layout.layout_custom_field_sign_up_date_view, null)
    private var tvHeadName = view.findViewById<TextView>(com.diet.customer.R.id.tvHeadName)
    private var etDateValue = view.findViewById<EditText>(com.diet.customer.R.id.etDateValue)
    private var position = 0
    private var arrayListCategory: ArrayList<PersonCustomField>? = null
    private var isSignUp = false
    private var posi = 0
    private var param: OnTextChangeListener? = null

    init {
        // With focus off, the box never takes the keyboard, so a tap goes straight to the click
        // listener that opens the picker.
        etDateValue.isFocusable = false
        etDateValue.isClickable = true
    }

    fun renderSignUpCustomField(
        posi: Int,
        arrayListPersonCustomField: ArrayList<PersonCustomField>,
        param: OnTextChangeListener
    ): View {
        tvHeadName.text = arrayListPersonCustomField[posi].name
        this.param = param

        etDateValue.setOnClickListener {
            openDatePicker(posi)
        }

        return view
    }

    private fun openDatePicker(posi: Int) {
        // A new calendar is made on each open, so the dialog starts on today's date in the device
        // time zone, not on the last pick.
        var myCalendar = Calendar.getInstance(TimeZone.getDefault())

        var datePicker = DatePickerDialog.OnDateSetListener { view, i, i2, i3 ->
            myCalendar.set(Calendar.YEAR, i)
            // The picker's month is zero-based, like Calendar.MONTH, so it is set as given.
            myCalendar.set(Calendar.MONTH, i2)
            myCalendar.set(Calendar.DAY_OF_MONTH, i3)
            // Locale.ENGLISH keeps month names and digits in English whatever the device language.
            // The first pattern is for display; the second, zero-padded year-month-day, is what
            // gets stored.
            var myFormat = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
            val selectedIntPatternDate = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

            etDateValue.setText(myFormat.format(myCalendar.time))


            arrayListCategory?.get(posi)?.selectedValue =
                selectedIntPatternDate.format(myCalendar.time)
            val config: AppConfig = Dependencies.getConfig(context)
            var personCustomField = Dependencies.getConfig(context).getPersonCustomField()
            personCustomField?.get(posi)?.selectedValue =
                selectedIntPatternDate.format(myCalendar.time)

            // posi must point to the same field in the stored list as in the caller's list.
            config.personCustomField = personCustomField
            Dependencies.saveConfig(context, config)
            param?.onTextChange()
        }

        DatePickerDialog(
            context,
            datePicker,
            myCalendar.get(Calendar.YEAR),
            myCalendar.get(Calendar.MONTH),
            myCalendar.get(Calendar.DAY_OF_MONTH)
        ).show()
    }
}
