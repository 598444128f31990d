/*
 * Inflates a two-text row once per instance; each render call fills both texts and returns that
 * same view.
 */
package com.talreRix.CustomView

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.talreRix.R

class CheckoutBookingBreakDownCustomView(var context: Context) {
    /**
     * A null root means the layout's own root layout_ attributes are not applied.
     */
    private val view: View = LayoutInflater.from(context).inflate(R.layout.layout_booking_break_down_custom, null)
    private val tvCustomFieldName: TextView = view.findViewById(R.id.tvCustomFieldName)
    private val tvCustomFieldValue: TextView = view.findViewById(R.id.tvCustomFieldValue)

    fun render(name: String, value: String): View {
        tvCustomFieldName.text = name
        tvCustomFieldValue.text = value
        return view
    }

}
