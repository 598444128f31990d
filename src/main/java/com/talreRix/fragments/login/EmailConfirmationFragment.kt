/*
 * Shows a dialog telling the user to check their email, with either email-verification or
 * password-reset wording chosen by the integer "screenType" argument. onCreateView inflates the
 * layout, then onViewCreated wires the click listeners and fills the title and two heading texts.
 * Both ids handled in onClick lead to goTOLoginFragment, which calls Transition to open
 * LoginSignUpActivity with a "signature" of "Login". A back press on the dialog asks for
 * confirmation before closing.
 */
package com.talreRix.fragments.login

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils

class EmailConfirmationFragment : DialogFragment(), View.OnClickListener {

    /**
     * Holds -1 only until onViewCreated reads the argument; Bundle.getInt returns 0 for a missing
     * key, and 0 selects the email verification texts.
     */
    var screenType : Int? = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.talreRix.R.layout.fragment_email_confirmation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setOnClickListener()
        // arguments!! throws if the fragment was created without a Bundle, so callers must always
        // pass one.
        screenType = arguments!!.getInt("screenType")

        // screenType 1 shows the reset-password texts, anything else the email verification texts
        if(screenType != 1) {
            requireView().findViewById<TextView>(com.talreRix.R.id.titleTV).text = getString(com.talreRix.R.string.email_verification)
            requireView().findViewById<TextView>(com.talreRix.R.id.headingOne).text = getString(com.talreRix.R.string.please_check_your_email)
            requireView().findViewById<TextView>(com.talreRix.R.id.headingTwo).text = getString(com.talreRix.R.string.a_verification_email_has_been)
        } else {
            requireView().findViewById<TextView>(com.talreRix.R.id.titleTV).text = getString(com.talreRix.R.string.reset_passsword)
            // The two strings are joined with no separator, so any spacing has to come from the
            // string resources themselves.
            requireView().findViewById<TextView>(com.talreRix.R.id.headingOne).text = getString(com.talreRix.R.string.please_check_email)+
                    getString(com.talreRix.R.string.reset_your_passsword)
            requireView().findViewById<TextView>(com.talreRix.R.id.headingTwo).text = getString(com.talreRix.R.string.a_reset_password_link_has_been)
        }
    }

    private fun setOnClickListener() {
        Utils.setOnClickListener(this, requireView().findViewById<Button>(com.talreRix.R.id.goToBT),
        requireView().findViewById<ImageView>(com.talreRix.R.id.backIV))
    }

    override fun onClick(v: View?) {
        when(v?.id){
            com.diet.customer.R.id.goToBT -> goTOLoginFragment()
            com.diet.customer.R.id.backIV -> goTOLoginFragment()
        }
    }

    private fun goTOLoginFragment() {
        val bundle = Bundle()
        // LoginSignUpActivity receives this bundle through Transition, with "signature" set to
        // "Login".
        bundle.putString("signature", "Login")
        Transition.transit(activity!!,
            LoginSignUpActivity::class.java, true, bundle, true)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // The anonymous Dialog subclass is what lets back presses be intercepted, and it takes its
        // style from getTheme below.
        return object : Dialog(activity!!, theme)
        {
            // Ask for confirmation before closing on back press
            override fun onBackPressed()
            {
                AlertDialog.Builder(activity!!)
                    .setMessage(getString(com.talreRix.R.string.are_you_sure_want_to_exit))
                    .setCancelable(false)
                    .setPositiveButton(getString(com.talreRix.R.string.yes_)) { dialog, id -> super.onBackPressed() }
                    .setNegativeButton(getString(com.talreRix.R.string.no),null)
                    .show()
            }
        }
    }

    override fun getTheme(): Int {
        // onCreateDialog passes this style to the Dialog it builds.
        return com.talreRix.R.style.AppTheme
    }
}
