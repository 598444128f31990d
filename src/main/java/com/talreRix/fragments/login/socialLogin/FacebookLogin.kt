/*
 * Runs the Facebook SDK login. loginViaFacebook registers a callback on the shared LoginManager
 * and returns the CallbackManager, and doLogin then starts the permission request, so call
 * loginViaFacebook first so that a callback is in place when the result arrives. On success a
 * Graph "me" request loads the profile, which reaches the listener as FacebookLoginData tagged
 * FACEBOOK; cancel and SDK errors go to onCancel and onError.
 */
package com.talreRix.fragments.login.socialLogin

import android.app.Activity
import android.os.Bundle
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

/**
 * Logs in through the Facebook SDK and reads the user's profile. The host must pass its activity
 * results to the CallbackManager that loginViaFacebook returns.
 */
class FacebookLogin(private val activity: Activity) {

    companion object {
        /**
         * Provider id passed to onSocialLogin along with the profile.
         */
        const val FACEBOOK = 1
    }

    private val callbackManager: CallbackManager = CallbackManager.Factory.create()

    fun loginViaFacebook(listener: OnFacebookLoginListener): CallbackManager {
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                // A null user in the Graph response is reported through onError, like a login
                // error.
                val request = GraphRequest.newMeRequest(result.accessToken) { user, _ ->
                    if (user == null) {
                        listener.onError()
                    } else {
                        // optString returns "" for missing keys, so a user who withheld email gets
                        // "", and a missing picture path also gives "".
                        val picture = user.optJSONObject("picture")?.optJSONObject("data")?.optString("url") ?: ""
                        listener.onSocialLogin(FACEBOOK, FacebookLoginData(user.optString("id"), user.optString("first_name"),
                            user.optString("last_name"), user.optString("email"), picture))
                    }
                }
                val parameters = Bundle()
                // picture.type(large) asks for the larger image, whose URL comes back under
                // picture.data.url as read above.
                parameters.putString("fields", "id,first_name,last_name,email,picture.type(large)")
                request.parameters = parameters
                request.executeAsync()
            }

            override fun onCancel() {
                listener.onCancel()
            }

            override fun onError(error: FacebookException) {
                listener.onError()
            }
        })
        return callbackManager
    }

    fun doLogin() {
        // Asks for email along with the public profile; this triggers the callback registered in
        // loginViaFacebook.
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("public_profile", "email"))
    }
}
