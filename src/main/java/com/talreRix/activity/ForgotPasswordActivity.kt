/*
 * Lets a user request a password reset by email for the configured community. Clicks on the send
 * and back views are routed through onClick. A non-empty email triggers a forgot-password request,
 * and success shows the server message and an EmailConfirmationFragment dialog. Touches outside a
 * focused text field clear its focus and hide the keyboard.
 */
package com.talreRix.activity

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.talreRix.R
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseActivity
import com.talreRix.fragments.login.EmailConfirmationFragment
import com.talreRix.models.BaseModel
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

import kotlinx.android.synthetic.main.activity_forgot_password.*

class ForgotPasswordActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        setOnClickListeners()
    }

    private fun setOnClickListeners() {
        // Registers this activity as the listener for both views, so onClick can route by view id.
        Utils.setOnClickListener(this@ForgotPasswordActivity, btnSend,
                backIV)
    }

    private fun apiForgotPassword() {
        // Only checks that the field is non-empty, not the email format; an empty field never
        // reaches the server.
        if (etEmailForgotPassword.text.isNullOrEmpty()) {
            Utils.snackBar(this, "Please Enter your Email", 0)
        } else {
            val commonParams = CommonParams.Builder().add("community_id", Keys.DeviceConst.COMMUNITY_ID)
                    .add("email", etEmailForgotPassword.text).build()
            RestClient.getApiInterface(this).forgotPassword(commonParams.map)
                    .enqueue(object : ResponseResolver<BaseModel>(this, true, true) {
                        override fun success(baseModel: BaseModel?) {
                            Utils.snackBar(this@ForgotPasswordActivity, baseModel!!.message, backIV, 1)
                            val emailConfirmationFragment = EmailConfirmationFragment()
                            val args = Bundle()
                            // The fragment reads screenType to choose its mode, and 1 is the value
                            // used for this flow.
                            args.putInt("screenType", 1)
                            emailConfirmationFragment.setArguments(args)
                            emailConfirmationFragment.show(supportFragmentManager, "")
                        }

                        override fun failure(error: APIError?) {
                            Utils.snackBar(this@ForgotPasswordActivity, error!!.message, 0)
                        }

                    })
        }
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.btnSend -> apiForgotPassword()
            R.id.backIV -> onBackPressed()
        }

    }

    // On each press, the tap's raw coordinates are compared with the focused field's visible
    // rectangle; a tap outside it drops focus and closes the soft keyboard.
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (view is EditText) {
                val outRect = Rect()
                view.getGlobalVisibleRect(outRect)
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    view.clearFocus()
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                }
            }
        }
        // Always forwards the event, so the tap still reaches the view under it.
        return super.dispatchTouchEvent(event)
    }

}
