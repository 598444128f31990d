package com.talreRix.fragments.login.socialLogin

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.talreRix.R
import com.talreRix.Utility.Log

/**
 * Google sign-in asking for the e-mail and an ID token for the app's server. login() opens
 * Google's account picker for request code RC_SIGN_IN; the host passes that result to
 * onActivityResult, which hands a signed-in account to the listener (a failed sign-in is only
 * logged).
 */
class GoogleUtil private constructor(private val activity: Activity, private val listener: GoogleLoginListener) {

    companion object {
        /**
         * The host must pass the result for this request code to onActivityResult, or the sign-in
         * never reaches the listener.
         */
        const val RC_SIGN_IN = 1001
    }

    /**
     * requestIdToken makes the returned account carry an ID token issued for the
     * default_web_client_id server client.
     */
    private val client = GoogleSignIn.getClient(activity,
        GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(activity.getString(R.string.default_web_client_id))
            .requestEmail()
            .build())

    interface GoogleLoginListener {
        fun onLogin(account: GoogleSignInAccount?)
    }

    /**
     * This is the only way to create a GoogleUtil, because the constructor is private.
     */
    class GoogleBuilder(private val activity: Activity, private val listener: GoogleLoginListener) {
        fun build(): GoogleUtil = GoogleUtil(activity, listener)
    }

    fun login() {
        activity.startActivityForResult(client.signInIntent, RC_SIGN_IN)
    }

    fun onActivityResult(data: Intent?) {
        try {
            // getResult throws ApiException for a failed or cancelled sign-in, and the listener is
            // not called then.
            listener.onLogin(GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java))
        } catch (e: ApiException) {
            Log.e("GoogleUtil", "Google sign-in failed: " + e.statusCode)
        }
    }
}
