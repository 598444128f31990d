/*
 * Turns a click on whatever view it is attached to into a click on the spinner found inside the
 * wrapped view, so that spinner opens.
 */
package com.talreRix.fragments

import android.view.View
import android.widget.Spinner
import com.talreRix.R
import kotlin.jvm.internal.Ref

class DropDownFieldClickListener(_dropview: Ref.ObjectRef<*>) : View.OnClickListener {

    private var dropview: Ref.ObjectRef<*>

    init {
        dropview = _dropview
    }

    override fun onClick(v: View?) {

        (dropview.element as View).findViewById<Spinner>(R.id.spnCustomFieldValues).performClick()

    }


}
