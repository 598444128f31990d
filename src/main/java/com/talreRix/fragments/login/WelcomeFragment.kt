/*
 * Shows sign-in and sign-up buttons that start hidden and slide in after a short delay, and routes
 * both to the same login screen. On view creation it registers itself as the click listener, hides
 * both buttons, starts the delayed animation and asks the host to check deep links. The host is
 * cast to LoginSignUpActivity, so this fragment must live in that activity. Which login screen
 * opens depends on the saved config's OTP flag.
 */
package com.talreRix.fragments.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button

import com.talreRix.R
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.structure.BaseFragment

class WelcomeFragment : BaseFragment(), View.OnClickListener {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_welcome, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Utils.setOnClickListener(
            this,
            requireView().findViewById<Button>(R.id.btnSignIn),
            requireView().findViewById<Button>(R.id.btnSignUp)
        )
        // The buttons start INVISIBLE rather than GONE, so the layout keeps their space and the
        // slide-in does not shift other views.
        requireView().findViewById<Button>(R.id.btnSignIn).visibility = View.INVISIBLE
        requireView().findViewById<Button>(R.id.btnSignUp).visibility = View.INVISIBLE
        // Only the sign-in button is passed in, but the animation step looks up and animates both
        // buttons itself.
        slidefromRightToLeft(requireView().findViewById<Button>(R.id.btnSignIn))
        (activity as LoginSignUpActivity).checkDeeplinking()
    }

    override fun onClick(v: View?) {
        // Both buttons open the same screen; which one was tapped is not passed on.
        when (v!!.id) {
            R.id.btnSignIn -> goTOLoginScreen()
            R.id.btnSignUp -> goTOLoginScreen()
        }
    }

    fun slidefromRightToLeft(view: View) {
        // The background thread only waits 500 ms before the entrance animation. All view work is
        // posted back to the UI thread. If the fragment is detached or its view is gone by then,
        // the animation is skipped.
        object : Thread() {
            override fun run() {
                try {
                    sleep(500)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                } finally {
                    // The activity is read once after the wait; if the fragment was detached by
                    // then, nothing is posted to the UI thread.
                    val act = baseActivity ?: return
                    act.runOnUiThread(Runnable {
                        // The activity may outlive the view, and this check keeps the requireView
                        // calls below from throwing.
                        if (this@WelcomeFragment.view == null) return@Runnable
                        // Sign-in enters with right_in and sign-up with left_in; each button
                        // becomes visible right after its animation starts.
                        val signInAnimation = AnimationUtils.loadAnimation(
                            act,
                            R.anim.right_in
                        )
                        requireView().findViewById<Button>(R.id.btnSignIn).startAnimation(
                            signInAnimation
                        )
                        requireView().findViewById<Button>(R.id.btnSignIn).visibility =
                            View.VISIBLE
                        val signUpAnimation = AnimationUtils.loadAnimation(
                            act,
                            R.anim.left_in
                        )
                        requireView().findViewById<Button>(R.id.btnSignUp).startAnimation(
                            signUpAnimation
                        )
                        requireView().findViewById<Button>(R.id.btnSignUp).visibility =
                            View.VISIBLE
                    })
                }
            }
        }.start()
    }


    /*
     * Opens the OTP login screen when the OTP flow is enabled, otherwise the e-mail login screen.
     */
    private fun goTOLoginScreen() {
        val bundle = Bundle()
        // The flag is passed to both login screens, while the "Login" signature is added only for
        // the OTP screen.
        bundle.putBoolean("is_back_sm_screen", false)
        if (Dependencies.getConfig(activity!!).otpFlowEnabled) {
            val fragment = LoginOtpFragment()
            bundle.putString("signature", "Login")
            fragment.arguments = bundle
            addFragment(fragment, R.id.frame_login_signup)
        } else {
            val fragment = LoginByEmailFragment()

            fragment.arguments = bundle
            addFragment(fragment, R.id.frame_login_signup)
        }


    }
}
