/*
 * Runs a LinkedIn connect flow inside a WebView: it asks the backend for a connect link, loads it,
 * and watches each navigation for a success or failure marker in the URL. On success the WebView
 * client reads the session token, person id and sign-up flags from the redirect's query and stores
 * the first two in the activity's fields. Those fields then drive either the additional sign-up
 * screen or a delayed login by person id. The login saves the customer, login type, labels and
 * language, then either returns RESULT_OK to the caller or opens the home page, as the launching
 * extra asks.
 */
package com.talreRix.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout

import com.example.yellorentals.appdata.AppManager
import com.talreRix.R
import com.talreRix.Utility.Log
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseActivity
import com.talreRix.dialog.ProgressDialog
import com.talreRix.fragments.homepage.HomePageActivity
import com.talreRix.models.BaseModel
import com.talreRix.models.CustomerDetail.CustomerData
import com.talreRix.models.CustomerDetail.CustomerModel
import com.talreRix.models.CustomerDetail.CustomerProfileData
import com.talreRix.plugin.MaterialEditText
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

import kotlinx.android.synthetic.main.activity_linked_in_login.*

class LinkedInLoginActivity : BaseActivity() {
    // Read once from the launching extras; decides whether a finished login returns a result to
    // the caller or opens the home page.
    private var isBackToScreen: Boolean = false
    private var mDialog: Dialog? = null;
    // Filled only by MyWebViewClient from the success redirect; apiCheckPolicies reads the
    // personId field rather than a parameter, so it depends on a success redirect having set it.
    var sessionToken: String? = null
    var personId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_linked_in_login)
        // The intent must carry an extras bundle, or the `!!` throws; a bundle without this key
        // yields false.
        isBackToScreen = this.intent.extras!!.getBoolean("is_back_sm_screen", false)
        tvHeading.text = getString(R.string.connect_with_linkedin)
        getlinkedID()
    }


    // The WebView is configured and loaded only inside the success callback, so if this request
    // fails the screen shows a toast and stays blank.
    private fun getlinkedID() {
        val params = CommonParams.Builder()
                .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
                .add("session_token", Dependencies.getSessionToken(this))
                .add("device_type", "ANDROID")
        params.build()
        RestClient.getApiInterface(this).getLinkedInLink(params.map).enqueue(object : ResponseResolver<BaseModel>(this, true, true) {
            override fun success(baseModel: BaseModel) {

                wvWebsite.webViewClient = MyWebViewClient()
                wvWebsite.webChromeClient = WebChromeClient()
                wvWebsite.settings.loadsImagesAutomatically = true
                wvWebsite.settings.javaScriptEnabled = true
                wvWebsite.settings.domStorageEnabled = true

                wvWebsite.isVerticalScrollBarEnabled = true
                wvWebsite.isHorizontalScrollBarEnabled = true
                wvWebsite.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
                // The returned link is appended directly to the configured domain string with no
                // separator added; a null link leaves the WebView empty while the analytics event
                // is still sent.
                var domain = Dependencies.getConfig(this@LinkedInLoginActivity).domainString
                if (baseModel.linkedinConnectLink != null) {
                    wvWebsite.loadUrl(domain + baseModel.linkedinConnectLink)
                }
                Utils.firebaseEvent(this@LinkedInLoginActivity, "16", "LinkedinLoginScreen", "Linkedin Login")
            }

            override fun failure(error: APIError) {
                showToast(error.message)
                Utils.firebaseEvent(this@LinkedInLoginActivity, "20", "LinkedinLoginFailureScreen", "Linkedin Login Failure")

            }
        })
    }

    // Records accepted consent for the given token, saves the returned customer and a trimmed
    // profile marked with emailStatus "accepted", then logs in; a failure response is ignored.
    private fun apiCheckPolicies(sessionToken: String?) {
        val params = CommonParams.Builder()
                .add("session_token", sessionToken!!)
                .add("consent", "accepted")
                .build()
        RestClient.getApiInterface(this).checkPolicies(params.map).enqueue(object : ResponseResolver<BaseModel>(this@LinkedInLoginActivity, true, true) {
            override fun success(baseModel: BaseModel) {
                val responseModel = CustomerModel()
                try {
                    // If conversion throws, data stays null and the profile saved below carries
                    // null fields apart from emailStatus.
                    responseModel.data = baseModel.toResponseModel<CustomerData>(CustomerData::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Utils.saveCustomerInfo(this@LinkedInLoginActivity, responseModel)
                val customerProfileData = CustomerProfileData()
                customerProfileData.id = responseModel.data?.id?.toString()
                customerProfileData.personId = responseModel.data?.personId
                customerProfileData.communityId = responseModel.data?.communityId
                customerProfileData.email = responseModel.data?.email
                customerProfileData.givenName = responseModel.data?.givenName
                customerProfileData.image = responseModel.data?.image
                customerProfileData.emailStatus = "accepted"
                Dependencies.saveProfileData(this@LinkedInLoginActivity, customerProfileData)
                // Uses the personId field captured from the success redirect, not a value from
                // this response.
                apiLoginViaPersonID(personId!!, sessionToken!!)
            }

            override fun failure(error: APIError) {

            }
        })
    }

    // Hands the session token to the additional-fields screen with the social-login flag set and
    // an empty code.
    fun goToSignupAddisionalFileds(sessionToken: String?) {
        val data = Bundle()
        data.putBoolean("login_type", false)
        data.putBoolean("login_by_socialmedia", true)
        data.putString("code", "")
        data.putString("session_token", sessionToken)
        Transition.Transition.startActivity(this, SignUpAdditionalFieldActivity::class.java, data, false)

    }


    fun apiLoginViaPersonID(personId: String, sessionToken: String) {
        val params = CommonParams.Builder()
                .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
                .add("person_id", personId)
                .add("session_token", sessionToken)
                .add("device_type", "ANDROID")
        val navParam = params.build()
        RestClient.getApiInterface(this).loginViaPerSonID(navParam.map)
                .enqueue(object : ResponseResolver<BaseModel>(this@LinkedInLoginActivity, false, true) {
                    override fun success(authResponse: BaseModel) {
                        val responseModel = CustomerModel()
                        try {
                            responseModel.data = authResponse.toResponseModel<CustomerData>(CustomerData::class.java)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // Login type and customer info are stored before labels and language, so
                        // later screens read this session's data.
                        Dependencies.saveLoginBy(this@LinkedInLoginActivity, "SOCIAL")
                        Utils.saveCustomerInfo(this@LinkedInLoginActivity, responseModel)
                        updateLablelConfig(responseModel)

                        // Expects the response to include personLocale with both androidIdent and
                        // name; a null anywhere in this chain throws.
                        AppManager.getInstance()
                                .setLanguage(this@LinkedInLoginActivity, responseModel.data!!.personLocale!!.androidIdent!!, responseModel.data!!.personLocale!!.name!!, true, false)
                        // Example: started with is_back_sm_screen = true, the activity finishes
                        // with RESULT_OK; otherwise it moves to HomePageActivity.
                        if (isBackToScreen) {
                            goBackToPrevious()
                        } else {
                            Transition.Transition.transit(this@LinkedInLoginActivity, HomePageActivity::class.java, true)

                        }

                    }

                    override fun failure(error: APIError) {
                        Utils.snackBar(this@LinkedInLoginActivity, error.message,
                                findViewById<MaterialEditText>(R.id.etEmailSignIn), 0)
                    }
                })
    }

    // The result intent is empty, so the caller learns only that login succeeded.
    private fun goBackToPrevious() {
        val returnIntent = Intent()
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    // Keeps every navigation inside this WebView and shows the progress dialog from each page
    // start until that page finishes.
    inner class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // Only on Lollipop and later does this overload load and inspect the URL; on older
            // levels it just returns true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.loadUrl(request.url.toString())
                // The query carries the session token, so it is left out of the log
                Log.e("URL", "" + request.url.buildUpon().clearQuery().build().toString())
                // The markers are matched as substrings anywhere in the full URL, query included.
                if (request.url.toString().contains("linkedin_connect_success")) {
                    val uri = Uri.parse((request.url.toString()))
                    sessionToken = uri.getQueryParameter("session_token")
                    val has_signup = uri.getQueryParameter("has_signup")
                    val membership_status = uri.getQueryParameter("membership_status")
                    personId = uri.getQueryParameter("person_id")
                    // Kotlin's nullable equals treats a missing parameter as unequal, so with
                    // has_signup=0 and membership_status=active, or both absent, the flow goes to
                    // the delayed login; has_signup=1 or pending_consent sends it to sign-up.
                    if (has_signup.equals("1", ignoreCase = false) || membership_status.equals("pending_consent", ignoreCase = false)) {
                        goToSignupAddisionalFileds(sessionToken)
                    } else {
                        // After 2000 ms the login runs; both person_id and session_token must have
                        // been present in the redirect, or the `!!` throws.
                        Handler().postDelayed({
                            apiLoginViaPersonID(personId!!, sessionToken!!)
                        }, 2000)
                    }


                } else if (request.url.toString().contains("linkedin_connect_failure")) {
                    // On failure the activity closes after 2000 ms without showing any message.
                    Handler().postDelayed({

                        finish()
                    }, 2000)
                }
            }
            // Returning true stops the WebView's own handling; the explicit loadUrl above is what
            // performs the navigation.
            return true
        }

        /**
         * String-based overload: it always loads the URL and only adds a snackbar when the URL
         * contains "error".
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            if (url.contains("error")) {
                Utils.snackBar(this@LinkedInLoginActivity, "Something went wrong", findViewById<RelativeLayout>(R.id.llBack), 0)
            }
            return true
        }


        /**
         * Pairs with onPageStarted, so every page start shows the dialog and each finish dismisses
         * it.
         */
        override fun onPageFinished(view: WebView, url: String) {
            ProgressDialog.dismiss()
            super.onPageFinished(view, url)

        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            ProgressDialog.show(this@LinkedInLoginActivity)
            super.onPageStarted(view, url, favicon)

        }
    }
}
