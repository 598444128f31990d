/*
 * Stores the picked date in the shared calendar, then shows it in the field as readable text and
 * keeps a yyyy-MM-dd form in the field's tag.
 */
package com.talreRix.fragments.checkout

import android.app.DatePickerDialog
import android.widget.DatePicker
import android.widget.EditText

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DateSetListener(private val myCalendar: Calendar, private val editText: EditText):DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        myCalendar[Calendar.YEAR] = year
        // monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged.
        myCalendar[Calendar.MONTH] = monthOfYear
        myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
        val myFormat = "dd MMM yyyy"
        val queryDate = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(myFormat, Locale.ENGLISH)
        val sdfDate = SimpleDateFormat(queryDate, Locale.ENGLISH)
        editText.setText(sdf.format(myCalendar.time))
        // Day 5 with month index 2 shows as 05 Mar plus the year, and tags as year-03-05.
        editText.tag = sdfDate.format(myCalendar.time)
    }
}
