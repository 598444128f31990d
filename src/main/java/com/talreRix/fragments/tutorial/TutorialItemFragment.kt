/*
 * Builds the page in code, with no layout file: a single centred TextView whose text is chosen
 * from the "position" argument.
 */
package com.talreRix.fragments.tutorial

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.talreRix.R

/**
 * One tutorial page; argument "position" (1 to 3) picks the page text.
 */
class TutorialItemFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val textView = TextView(requireContext())
        textView.gravity = Gravity.CENTER
        // With no arguments the value is null, and with no "position" key it is 0; both of these
        // and any number other than 1 or 2 fall to the third text, so 3, 0 or 7 all show it.
        textView.text = when (arguments?.getInt("position")) {
            1 -> getString(R.string.tutorial_header_one)
            2 -> getString(R.string.tutorial_header_two)
            else -> getString(R.string._tutorial_header_three)
        }
        return textView
    }
}
