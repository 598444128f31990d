/*
 * Hosts the login and sign-up fragments in frame_login_signup and relays activity results to them.
 * onCreate stores the intent extras, starts FCM token retrieval and initializes the Facebook SDK.
 * It then opens either the login fragment directly or SplashFragment, passing is_back_sm_screen
 * and is_from_sign_up as fragment arguments. onActivityResult sends Google and Facebook results to
 * whichever login fragment is current, and finishes with RESULT_OK after request codes 10 and 300.
 */
package com.talreRix.fragments.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log

import com.android.installreferrer.api.InstallReferrerClient
import com.facebook.FacebookSdk
import com.talreRix.R
import com.talreRix.Utility.DeeplinkingUtils
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.fcm.FCMTokenInterface
import com.talreRix.appdata.fcm.MyFirebaseInstanceIdService
import com.talreRix.appdata.structure.BaseActivity

class LoginSignUpActivity : BaseActivity() {
    private var isFromSignUp = false
    private var isBackToScreen = false
    private var referrerClient: InstallReferrerClient? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_sign_up)
        // Must run before the bundle below is built, because it fills isFromSignUp and
        // isBackToScreen from the extras and hands the extras to Dependencies.
        getBundleData()
        fetchFCMToken()
        if (intent.hasExtra("is_back_sm_screen"))
            isBackToScreen = intent.getBooleanExtra("is_back_sm_screen", false)
        // Set up before any fragment is attached, so the SDK is ready before the login fragments
        // that offer Facebook login are created.
        FacebookSdk.sdkInitialize(this)
        val bundle = Bundle()
        bundle.putBoolean("is_back_sm_screen", isBackToScreen)
        bundle.putBoolean("is_from_sign_up", isFromSignUp)
        // A return visit, or a signature extra equal to "Login", skips the splash and opens login
        // at once. Any other launch adds SplashFragment with the same arguments.
        if (isBackToScreen) {
            goTOLogin(bundle)
        } else if (intent.getStringExtra("signature") == "Login") {
            goTOLogin(bundle)
        } else {
            val splashFragment = SplashFragment()
            splashFragment.arguments = bundle
            addFragmentToActivity(
                supportFragmentManager,
                splashFragment,
                R.id.frame_login_signup
            )
        }
    }
    fun checkDeeplinking(){
        if(!Dependencies.isUserLogin(this)) {
            // Runs only for a user who is not logged in. The lookup is posted one second later on
            // the calling thread's looper and reads this activity's intent at that time.
            Handler().postDelayed(Runnable {
                DeeplinkingUtils.getInstance(this)!!.fetchDeepLinkData(this, intent)
            }, 1000L)

        }
    }

    private fun goTOLogin(bundle: Bundle) {
        // otpFlowEnabled chooses phone login over email login; either one replaces whatever is in
        // frame_login_signup.
        if (Dependencies.getConfig(this).otpFlowEnabled) {
            val loginOtpFragment = LoginOtpFragment()
            loginOtpFragment.arguments = bundle
            replaceFragmentToActivity(
                supportFragmentManager,
                loginOtpFragment,
                R.id.frame_login_signup
            )
        } else {
            val loginByEmailFragment = LoginByEmailFragment()
            loginByEmailFragment.arguments = bundle
            replaceFragmentToActivity(
                supportFragmentManager,
                loginByEmailFragment,
                R.id.frame_login_signup
            )
        }
    }

    private fun fetchFCMToken() {
        // No callback is registered when offline, so nothing here saves a token without a
        // connection.
        if (Utils.internetCheck(this)) MyFirebaseInstanceIdService.setCallback(
            object : FCMTokenInterface {
                override fun onTokenReceived(token: String) {
                    Log.e("Token = ", "received")
                    Dependencies.saveFcmToken(this@LoginSignUpActivity, token)
                }

                override fun onFailure() {
                    Log.e("Token = ", ",onFailure,")
                }
            },
            this
        )
    }

    private fun getBundleData() {
        val bundle = intent.extras
        if (bundle != null) {
            Dependencies.setBundle(bundle)
            // Both flags stay false when the extra is absent.
            isFromSignUp = bundle.getBoolean("is_from_sign_up", false)
            isBackToScreen = bundle.getBoolean("is_back_sm_screen", false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Read first so each branch below can dispatch to the fragment currently shown in the
        // container.
        val fragment = supportFragmentManager.findFragmentById(R.id.frame_login_signup)
        // Only RESULT_OK is routed; any other result is just logged before super runs.
        if (resultCode == Activity.RESULT_OK) {
            // Google sign-in result
            if (requestCode == 1001) {
                if (fragment is LoginByEmailFragment) {
                    fragment.googleUtil!!.onActivityResult(data)
                } else if (fragment is LoginOtpFragment) {
                    fragment.googleUtil!!.onActivityResult(data)
                }
            } else {
                // Codes 10 and 300 end this activity with RESULT_OK and an empty Intent. Code 300
                // is the LinkedIn request started from LoginOtpFragment.
                if (requestCode == 10) {
                    setResult(Activity.RESULT_OK, Intent())
                    finish()
                } else if (requestCode == 300) {
                    setResult(Activity.RESULT_OK, Intent())
                    finish()
                } else {
                    // Any remaining code goes to the current fragment's Facebook callbackManager.
                    // If the container holds neither login fragment, the result is not forwarded
                    // here.
                    if (fragment is LoginByEmailFragment) {
                        fragment.callbackManager!!.onActivityResult(requestCode, resultCode, data)
                    } else if (fragment is LoginOtpFragment) {
                        fragment.callbackManager!!.onActivityResult(requestCode, resultCode, data)
                    }
                }
            }
        } else {
            Log.e(".RESULT = ", ",.RESULT cancell,")
        }
        // Called for every result, after the routing above.
        super.onActivityResult(requestCode, resultCode, data)


    }
}
