/*
 * Forwards a click to the spinner inside the given layout, opening it as if tapped.
 */
package com.talreRix.fragments.checkout

import android.view.View
import android.widget.Spinner

import com.talreRix.R

class SpinnerClickListener(private val dropview:View):View.OnClickListener {
    override fun onClick(v: View?) {
            dropview.findViewById<Spinner>(R.id.spnCustomFieldValues).performClick()
    }

}
