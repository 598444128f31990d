/*
 * Signs a user in through Google or Facebook and then finishes the login against the backend. A
 * Google ID token arrives through onLogin and a Facebook profile through onSocialLogin, and each
 * is posted to its own endpoint. The reply either opens QuestionsActivity to complete signup, or
 * stores the profile and calls apiLoginViaPersonID. That call applies the user's language and
 * picks the next screen. socialLoginInit must run first, because it creates the Facebook and
 * Google helpers that call back into this class.
 */
package com.talreRix.fragments.login

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.EditText
import android.widget.RelativeLayout
import com.example.yellorentals.appdata.AppManager
import com.facebook.CallbackManager
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.talreRix.R
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.fragments.homepage.HomePageActivity
import com.talreRix.fragments.login.socialLogin.FacebookLogin
import com.talreRix.fragments.login.socialLogin.FacebookLoginData
import com.talreRix.fragments.login.socialLogin.GoogleUtil
import com.talreRix.fragments.login.socialLogin.OnFacebookLoginListener
import com.talreRix.models.BaseModel
import com.talreRix.models.CustomerDetail.CustomerData
import com.talreRix.models.CustomerDetail.CustomerModel
import com.talreRix.models.CustomerDetail.CustomerProfileData
import com.talreRix.plugin.MaterialEditText
import com.talreRix.questions.QuestionsActivity
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient
import org.json.JSONArray
import org.json.JSONObject

// class serves as handler for login via facebook and google

open class SocialLoginHandler : BaseFragment() , OnFacebookLoginListener , GoogleUtil.GoogleLoginListener {
    /**
     * Set in socialLoginInit from loginViaFacebook and null until then.
     */
    var callbackManager: CallbackManager? = null
    private var mDialog: Dialog? = null
    /**
     * Null until socialLoginInit runs, so goTofacebookLogin does nothing through its safe call
     * before that.
     */
    private var socialLogin: FacebookLogin? = null
    /**
     * Holds the profile from the latest onSocialLogin; facebookLogin asserts its names, email, ID
     * and picture are non-null.
     */
    private var fbLoginData: FacebookLoginData? = null
    var googleUtil: GoogleUtil? = null
    /**
     * Read only in apiLoginViaPersonID: when true and no subscription screen is due, the activity
     * finishes with RESULT_OK instead of opening the home page.
     */
    private var isBackToScreen = false
    private var isFromSignUp = false
    //google login listener
    override fun onLogin(account: GoogleSignInAccount?) {
        // Both the account and its ID token are asserted non-null, so a sign-in result without an
        // ID token throws here.
        googleLogin(account!!.idToken!!)
    }

    fun goTofacebookLogin()
    {
        socialLogin?.doLogin()
    }

    //api called for google login
    private fun googleLogin(googleToken: String) {

        // The Google ID token goes out as auth_token, together with the community, the FCM device
        // token and the platform.
        val params = CommonParams.Builder()
                .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
                .add("device_token", Dependencies.getFcmToken(activity!!))
                .add("device_type", "ANDROID")
                .add("auth_token", googleToken)
                .build()

        RestClient.getApiInterface(activity).googleLogin(params.map).enqueue(object : ResponseResolver<BaseModel>(activity!!, true, true) {
            override fun success(customerModel: BaseModel?) {
                val model=CustomerModel()
                try{
                    // If conversion fails the exception is only printed, model.data stays null and
                    // the !! in the check below throws.
                    model.data=customerModel!!.toResponseModel<CustomerData>(CustomerData::class.java)
                }
                catch (e:Exception){
                    e.printStackTrace()
                }

                // Either flag sends the user to the signup questions with the returned session
                // token; otherwise the profile is stored. Example: hasSignup 0 and
                // membershipStatus "active" take the else branch.
                if (model.data!!.hasSignup == 1 || model.data!!.membershipStatus=="pending_consent")
                {
                    goToSignupAdditionFields(model.data!!.sessionToken!!)
                }
                else
                {
                    val data = CustomerProfileData()
                    data.Id = model.data?.id?.toString()
                    data.personId = model.data?.personId
                    data.communityId= model.data?.communityId
                    data.email = model.data?.email
                    data.givenName = model.data?.givenName
                    data.image = model.data?.image
                    // emailStatus is always stored as accepted, whatever the server returned.
                    data.emailStatus="accepted"
                    Dependencies.saveProfileData(activity!!, data)
                    Utils.saveCustomerInfo(activity!!, model)
                    // apiLoginViaPersonID takes the person ID and session token from Dependencies,
                    // so it is called only after the saves above.
                    apiLoginViaPersonID()
                }
                // Logged after either branch, so both the signup and the login paths count as a
                // Google login.
                Utils.firebaseEvent(activity!!, "14", "GoogleLoginScreen", "Google Login")

            }

            override fun failure(error: APIError?) {
                // The error is asserted non-null before its message is shown.
                showToast(error!!.message)
                Utils.firebaseEvent(activity!!, "18", "GoogleLoginFailureScreen", "Google Login Failure")
            }
        })
    }

    /**
     * Cancelled or failed sign-in is ignored here: nothing is shown and no request is sent.
     */
    override fun onCancel() {

    }

    override fun onError() {

    }

    /**
     * The type argument does not change the path; every result goes to facebookLogin with the
     * stored profile.
     */
    override fun onSocialLogin(type: Int, loginData: FacebookLoginData?) {
        fbLoginData = loginData
        facebookLogin()
    }

    /**
     * Registers this fragment as listener for both the Facebook and Google helpers and keeps the
     * returned callbackManager; call it before starting either login.
     */
    fun socialLoginInit(activity: LoginSignUpActivity) {
        socialLogin = FacebookLogin(activity)
        callbackManager = socialLogin!!.loginViaFacebook(this)
        googleUtil = GoogleUtil.GoogleBuilder(activity, this).build()
    }

    //api called for facebook login
    private fun facebookLogin() {
        // Every Facebook field is asserted non-null while the request is built, so a missing first
        // name, last name, email or picture throws before the email check runs.
        val params = CommonParams.Builder()
                .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
                .add("device_token", Dependencies.getFcmToken(activity!!))
                .add("device_type", "ANDROID")
                .add("given_name", fbLoginData?.firstName!!)
                .add("family_name", fbLoginData?.lastName!!)
                .add("email", fbLoginData?.email!!)
                .add("fb_id", fbLoginData!!.socialUserID)
                .add("image", fbLoginData?.picBig!!)

        // An empty email stops the login with a snackbar anchored on etEmailSignIn, so that view
        // must exist in this fragment's layout.
        if (fbLoginData?.email!!.isNotEmpty()) {
            params.add("email", fbLoginData?.email!!)
        } else {
            Utils.snackBar(activity!!, getString(R.string.could_not_get_email_address_from_facebook), view!!.findViewById<MaterialEditText>(R.id.etEmailSignIn), 0)
            return
        }

        RestClient.getApiInterface(activity!!).fbLogin(params.map).enqueue(object : ResponseResolver<BaseModel>(activity!!, true, true) {
            override fun success(customerModel: BaseModel) {
                val model=CustomerModel()
                try{
                model.data=customerModel.toResponseModel<CustomerData>(CustomerData::class.java)}
                catch (e:Exception){
                    e.printStackTrace()
                }

                // Same routing as the Google reply: hasSignup 1 or pending_consent opens the
                // signup questions, and anything else saves the profile and finishes the login.
                if (model.data!!.hasSignup == 1 || model.data!!.membershipStatus=="pending_consent")
                {
                    goToSignupAdditionFields(model.data!!.sessionToken!!)
                }
                else
                {
                    val data = CustomerProfileData()
                    data.Id = model.data?.id?.toString()
                    data.personId = model.data?.personId
                    data.communityId= model.data?.communityId
                    data.email = model.data?.email
                    data.givenName = model.data?.givenName
                    data.image = model.data?.image
                    data.emailStatus="accepted"

                    Dependencies.saveProfileData(activity!!, data)
                    Utils.saveCustomerInfo(activity!!, model)
                    apiLoginViaPersonID()
                }
                // Logged after either branch of the reply.
                Utils.firebaseEvent(activity!!, "15", "FacebookLoginScreen", "Facebook Login")
            }

            override fun failure(error: APIError) {
                // The server message is shown in a snackbar anchored on the email field.
                Utils.snackBar(activity!!, error.message, view!!.findViewById<MaterialEditText>(R.id.etEmailSignIn), 0)
                Utils.firebaseEvent(activity!!, "19", "FacebookLoginFailureScreen", "Facebook Login Failure")
            }
        })
    }

    //common login api called after google or facebook login
    private fun apiLoginViaPersonID() {

        // The person ID and session token come from stored data, not from the preceding social
        // login response.
        val params = CommonParams.Builder()
                .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
                .add("person_id", Dependencies.getPersonID(activity!!))
                .add("session_token", Dependencies.getSessionToken(activity!!))
                .add("device_type", "ANDROID")
                .build()

        RestClient.getApiInterface(activity!!).loginViaPerSonID(params.map).enqueue(object : ResponseResolver<BaseModel>(activity!!, false, true) {
           // The next screen is checked in order. First comes the plans screen, when the account
           // has plans, the config forbids skipping, and the subscription expired or was never
           // bought. Next, the previous screen if isBackToScreen is set. Otherwise
           // HomePageActivity. Example: plans true, allowSkipSubscription false,
           // subscriptionPlanBought false opens goToPlanForSignup.
           override fun success(customerModel: BaseModel){
                val model=CustomerModel()
                try{
                    model.data=customerModel.toResponseModel<CustomerData>(CustomerData::class.java)
                }
                catch (e:Exception){
                    e.printStackTrace()
                }

                // The login method is stored as SOCIAL before the customer info is overwritten
                // with this response.
                Dependencies.saveLoginBy(activity!!,"SOCIAL")
                Utils.saveCustomerInfo(activity!!, model)
                // The label config is updated from the response. Then the user's locale is
                // applied; personLocale, androidIdent and name are all asserted non-null.
                baseActivity!!.updateLablelConfig(model)
                //apply the user's language
               AppManager.instance.setLanguage(activity!!, model.data!!.personLocale!!.androidIdent!!, model.data!!.personLocale!!.name!!,  true, false)

                // if subscription exist , user bought the subscription, user is allowed to skip subscription or not
               if (model.data!!.hasSubscriptionPlans!! && Dependencies.getConfig(baseActivity!!).allowSkipSubscription==false
                       && (model.data!!.subscriptionExpired || model.data!!.subscriptionPlanBought==false)){goToPlanForSignup()}
                else if (isBackToScreen){goBackToPrevious()}
               else {Transition.transit(activity!!, HomePageActivity::class.java, true)}
            }

            // On failure the user stays on this screen and only the message is shown.
            override fun failure(error: APIError) {
                Utils.snackBar(activity!!, error.message, view!!.findViewById<MaterialEditText>(R.id.etEmailSignIn), 0)
            }
        })
    }

    /**
     * Returns RESULT_OK with an empty intent and closes the activity, so the activity that started
     * it sees the login as finished.
     */
    private fun  goBackToPrevious(){
        val i = Intent()
        activity!!.setResult(Activity.RESULT_OK, i)
        activity!!.finish()

    }
    /**
     * Opens QuestionsActivity with the social-login flags, an empty code and the session token
     * from the login reply.
     */
    fun goToSignupAdditionFields(sessionToken:String){

        val bundle = Bundle()

        bundle.putBoolean("login_type", false)
        bundle.putBoolean("login_by_socialmedia", true)
        bundle.putString("code", "")
        bundle.putString("session_token", sessionToken)

        Transition.startActivity(baseActivity!!, QuestionsActivity::class.java, bundle, false)
    }
    /**
     * Posts consent acceptance for the session token as an object map, with an optional invite
     * code and a customer object holding an empty custom field array.
     */
    private fun apiCheckPolicies(sessionToken:String) {

        var array=JSONArray()
        var params = CommonParams.Builder()
                .addObj("session_token", sessionToken)
                .addObj("consent", "accepted")

        // The invite code is read from invitecodeET only when the config requires an invitation,
        // so that field must exist in the layout then.
        if (Dependencies.getConfig(activity!!).joinWithInviteOnly) {
            params.addObj("invitation_code", (view!!.findViewById<EditText>(R.id.invitecodeET)).text.toString())
        }

        var customerObj = JSONObject()
        customerObj.put("custom_field_values_attributes",array)
        params.objMap.put("customer",customerObj)
        params.buildObj()
        Log.e("param==", ""+params.map)

      RestClient.getApiInterface(activity!!).checkPolicies(params.objMap).enqueue(object : ResponseResolver<BaseModel>(activity!!, true, true) {
            override fun success(response: BaseModel) {

                val model=CustomerModel()
                try{
                    model.data=response.toResponseModel<CustomerData>(CustomerData::class.java)
                }
                catch (e:Exception){
                    e.printStackTrace()
                }
                // Customer info is saved before the profile here. The user always goes to
                // QuestionsActivity with the session token passed in, not one from the response.
                Utils.saveCustomerInfo(activity!!, model)
                val data = CustomerProfileData()


                data.Id = model.data?.id?.toString()
                data.personId = model.data?.personId
                data.communityId= model.data?.communityId
                data.email = model.data?.email
                data.givenName = model.data?.givenName
                data.image = model.data?.image
                data.emailStatus="accepted"


                Dependencies.saveProfileData(activity!!, data)
                val bundle = Bundle()


                bundle.putBoolean("login_type", false)
                bundle.putBoolean("login_by_socialmedia", true)
                bundle.putString("code", "")
                bundle.putString("session_token", sessionToken)

                Transition.transit(activity!!, QuestionsActivity::class.java, false, bundle, false)

            }

            override fun failure(error: APIError) {
                // Failure is shown in a snackbar anchored on vHeaderAdditional, not on the email
                // field.
                Utils.snackBar(activity!!, error.message, view!!.findViewById<RelativeLayout>(R.id.vHeaderAdditional), 0)
            }
        })

    }
}
