/*
 * Runs the sign-up screen. onCreate reads the intent extras into loginByOTP and email, then shapes
 * the form from the stored config. The sign-up button always validates first. If the config has
 * required custom fields, it saves the entries locally and opens QuestionsActivity. Otherwise it
 * posts a customer sign-up, stores the returned user and profile data, and logs in by person id.
 * From there the user goes to an email confirmation dialog, the subscription plan screen or home.
 * loginByOTP and isAdditionalCustomFieldRequired are set during onCreate, and every later click
 * handler and API callback reads them.
 */
package com.talreRix.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.mukesh.countrypicker.CountryPicker
import com.mukesh.countrypicker.CountryPickerListener
import com.talreRix.R
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.Utility.ValidateClass
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseActivity
import com.talreRix.fragments.homepage.HomePageActivity
import com.talreRix.fragments.login.EmailConfirmationFragment
import com.talreRix.models.AppConfig.PersonCustomField
import com.talreRix.models.BaseModel
import com.talreRix.models.CustomerDetail.CustomerData
import com.talreRix.models.CustomerDetail.CustomerModel
import com.talreRix.models.CustomerDetail.CustomerProfileData
import com.talreRix.models.CustomerDetail.SignUpUserData
import com.talreRix.models.CustomerDetail.UserData
import com.talreRix.questions.QuestionsActivity
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

import java.util.ArrayList
import java.util.Locale
import java.util.UUID

import kotlinx.android.synthetic.main.activity_sign_up.*

import org.json.JSONObject

/**
 * Acts as its own click, country-picker and focus listener, so one instance handles every callback
 * registered in onCreate.
 */
class SignUpActivity : BaseActivity(),
        View.OnClickListener,
        CountryPickerListener,
        View.OnFocusChangeListener {

    /**
     * Assigned only when the country row is tapped; onSelectCountry dismisses it, and the picker
     * only calls that listener after this assignment.
     */
    private lateinit var countryPicker: CountryPicker
    /**
     * True when the config lists at least one required custom field; it switches the sign-up
     * button from a direct API call to the QuestionsActivity flow.
     */
    private var isAdditionalCustomFieldRequired = false
    /**
     * Read from the "login_type" extra; in OTP mode the phone number comes from the caller, the
     * password row is hidden and email may be generated.
     */
    private var loginByOTP = false
    /**
     * Holds the "code" extra in OTP mode; the dial code actually sent is always read back from
     * tvCountryCode.
     */
    private var countryCode: String? = ""
    private lateinit var validateClass: ValidateClass
    /**
     * Prefilled from the "email" extra when present; setUI copies it into the email field.
     */
    var email = ""
    /**
     * getBundleData must run before setUI, because setUI reads email and loginByOTP to decide
     * which fields to show and fill.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)
        // Applies the locale saved in Dependencies so the strings loaded below come out in that
        // language.
        val locale = Locale(Dependencies.getLocale(this))
        Utils.forceLocale(this, locale)
        validateClass = ValidateClass(this)
        getBundleData()
        setUI()
        setOnClickListener()
        setFocusListener()
        setTermsAndCondition()
        setEditTextEditorActionListener()
    }

    /*
    * get expectedMobile field and set it to the etContact field
    * */
    private fun getBundleData() {
        // Extras are required; starting this screen without any extras makes the !! throw.
        val bundle = intent.extras!!
        loginByOTP = bundle.getBoolean("login_type", false)
        // The empty default means a null email value becomes an empty string instead of failing
        // the non-null assignment.
        if (bundle.containsKey("email")) email = bundle.getString("email", "")

        // In OTP mode the phone and dial code come from the previous screen; otherwise the dial
        // code is taken from Utils.getCountryDialCode for this device.
        if (loginByOTP) {
            etContact.setText(bundle.getString("phone_no", "").toString())
            countryCode = bundle.getString("code")
            tvCountryCode.text = countryCode
        } else {
            tvCountryCode.text = Utils.getCountryDialCode(this)
        }
    }

    private fun setUI() {
        val config = Dependencies.getConfig(this)

        val showPhoneField = config.showPhoneField
        rlContact.visibility = if (showPhoneField) VISIBLE else GONE

        // Keeps only custom fields marked required; a field whose required flag is null throws on
        // the !!.
        val simpleField = ArrayList<PersonCustomField>()
        val signUpField = config.getPersonCustomField()
        if (signUpField != null && !signUpField.isEmpty()) {
            for (field in signUpField) {
                if (field.required!!) simpleField.add(field)
            }
        }
        // Example: two required fields give a "next" button and a hidden step label; zero required
        // fields reveal the terms row instead.
        if (simpleField.isNotEmpty()) {
            isAdditionalCustomFieldRequired = true
            tvStep.visibility = GONE
            btnSignUp.text = getString(R.string.next)

        } else {
            llTermsCondition.visibility = VISIBLE
        }
        // Writes the filtered list back into the saved config, so later readers of
        // personCustomField see only required fields.
        config.personCustomField = simpleField
        Dependencies.saveConfig(this, config)
        if (email.isNotEmpty()) etEmailSignUp.setText(email)

        // The invite code field appears only for invite-only configs; validate and apiSignUp check
        // the same flag before using it.
        if (config.getJoinWithInviteOnly()) {
            inviteCodeET.visibility = VISIBLE
        }
        // OTP users cannot change the prefilled phone or country, and the password row is hidden.
        if (loginByOTP) {
            rlPassword.visibility = GONE
            rlCountryCode.isEnabled = false
            etContact.isEnabled = false
            // For this one community ID, the email hint says it is optional; validate and
            // getUserEmail apply the matching rules.
            if (Keys.DeviceConst.COMMUNITY_ID == "3443")
                etEmailSignUp.hint = getString(R.string.email_optional)
            // A random UUID fills the hidden password so the password check and the request always
            // have a non-empty value.
            etPasswordSignup.setText(UUID.randomUUID().toString())
        }
    }

    private fun setOnClickListener() {
        Utils.setOnClickListener(this, rlCountryCode, btnSignUp, ibViewPassword, backIV)
        setOnTextChangeListeners()
    }

    /**
     * Strips spaces from the password as they are typed. Example: "ab c" becomes "abc" with the
     * cursor at the end. The setText call triggers this watcher again, but that pass finds no
     * space and stops.
     */
    private fun setOnTextChangeListeners() {
        etPasswordSignup.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val string = etPasswordSignup.text.toString()
                if (string.isNotEmpty() && string.contains(" ")) {
                    etPasswordSignup.setText(etPasswordSignup.text.toString().replace(" ", ""))
                    etPasswordSignup.setSelection(etPasswordSignup.text!!.length)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    /**
     * The keyboard Done action on the password field runs the same path as tapping the sign-up
     * button.
     */
    private fun setEditTextEditorActionListener() {
        etPasswordSignup.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btnSignUp.performClick()
                    return true
                }
                return false
            }

        })
    }

    /**
     * Registers only the email field with onFocusChange.
     */
    private fun setFocusListener() = etEmailSignUp.setOnFocusChangeListener(this)

    /**
     * Builds the text "detail, terms, and, privacy" with two clickable spans, each opening
     * WebViewActivity on a page under the configured domain.
     */
    private fun setTermsAndCondition() {
        tvTermsAndCondition.text = getString(R.string.terms_condition_detail)
        val word = SpannableString(getString(R.string.terms_conditions))
        word.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                // preventMultipleClicks returning false means a recent click is still in effect,
                // so this tap is ignored.
                if (!Utils.preventMultipleClicks()) return
                val url = Dependencies.getConfig(this@SignUpActivity).getDomainString()
                val intent = Intent(this@SignUpActivity, WebViewActivity::class.java)
                // The page path is appended directly to getDomainString, so that string has to end
                // in a separator for the URL to be well formed.
                intent.putExtra("url_webview", url + "app_pages/terms")
                intent.putExtra("header_webview", getString(R.string.terms_conditions))
                intent.putExtra("isTNC", true)
                startActivity(intent)
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }

            // Recolours the link and removes the default underline that ClickableSpan applies.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(applicationContext, R.color.btn_normal_bg_color)
                ds.isUnderlineText = false
            }
        }, 0, word.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvTermsAndCondition.append(" ")
        tvTermsAndCondition.append(word)
        tvTermsAndCondition.append(" ")
        tvTermsAndCondition.append(getString(R.string.and))
        tvTermsAndCondition.append(" ")
        // LinkMovementMethod is what routes taps on the TextView to the ClickableSpan onClick
        // methods; without it the spans only change colour.
        tvTermsAndCondition.movementMethod = LinkMovementMethod.getInstance()
        val word1 = SpannableString(getString(R.string.privacy_policy))

        word1.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                tvTermsAndCondition.isPressed = true
                if (!Utils.preventMultipleClicks()) return
                val url = Dependencies.getConfig(this@SignUpActivity).getDomainString()
                val intent = Intent(this@SignUpActivity, WebViewActivity::class.java)
                intent.putExtra("url_webview", url + "app_pages/privacy/")
                intent.putExtra("header_webview", getString(R.string.privacy_policy))
                intent.putExtra("isTNC", false)
                startActivity(intent)
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(applicationContext, R.color.btn_normal_bg_color)
                ds.isUnderlineText = false
            }
        }, 0, word1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvTermsAndCondition.append(word1)
    }

    /* validate all fields regarding sign up */
    private fun validate(): Boolean {
        val context: Context = this
        // Invite-only configs need a non-blank invite code; a code of only spaces counts as empty
        // after trim.
        if (Dependencies.getConfig(context).getJoinWithInviteOnly()) {
            val et = findViewById<EditText>(R.id.inviteCodeET)
            if (et.text.toString().trim().isEmpty()) {
                Utils.snackBar(context, getString(R.string.please_enter_invite_code), cbTermsAndCondition)
                return false
            }
        }
        // The ValidateClass results are nullable and forced with !!, so a null result throws here.
        if (!validateClass.checkFirstName(etFullName)!!) {
            return false

        } else if (!validateClass.checkLastName(etLastName)!!) {
            return false

        }
        // For OTP users in this community, email is optional. It is checked only when longer than
        // one character. Example: "" passes unchecked, "a" passes unchecked, and "ab" must be a
        // valid email.
        if (loginByOTP && Keys.DeviceConst.COMMUNITY_ID == "3443") {
            if (etEmailSignUp.text.toString().length > 1) {
                if (!validateClass.checkEmail(etEmailSignUp, getString(R.string.email_field_required), true)) {
                    Utils.snackBar(context, getString(R.string.email_field_invalid), cbTermsAndCondition)
                    return false
                }
            }
        } else if (!validateClass.checkEmail(etEmailSignUp, getString(R.string.email_field_required), true)) {

            return false

        }
        // The phone number is validated only when the config shows the phone field.
        if (Dependencies.getConfig(context).showPhoneField
                && !validateClass.checkPhoneNumber(etContact)) {

            return false

        }
        // A password failure blocks sign-up only in email mode; in OTP mode validation continues
        // past it.
        if (!validateClass.checkPasswordString(true, etPasswordSignup,
                        getString(R.string.please_enter_a_password), getString(R.string.please_enter_a_valid_password))!!) {
            if (!loginByOTP)
                return false
        }
        // The terms checkbox must be ticked in both flows.
        if (!cbTermsAndCondition.isChecked) {
            Utils.snackBar(context, getString(R.string.please_accept_terms_conditions),
                    cbTermsAndCondition)
            return false
        }
        return true
    }

    /* save the entered sign up data locally */
    private fun saveDataToLocal() {
        // Stores the form for the QuestionsActivity flow; getUserEmail is used, so an OTP user
        // with no email gets the generated address here too.
        val signUpUserData = SignUpUserData()
        signUpUserData.firstName = etFullName.text.toString()
        signUpUserData.lastName = etLastName.text.toString()
        signUpUserData.email = getUserEmail()
        signUpUserData.phone = etContact.text.toString()
        signUpUserData.password = etPasswordSignup.text.toString()
        signUpUserData.countryCode = tvCountryCode.text.toString()
        signUpUserData.countryCode = tvCountryCode.text.toString()
        signUpUserData.inviteCode = inviteCodeET.text.toString()
        Dependencies.saveSignUpData(this, signUpUserData)
    }

    /**
     * backIV, rlCountryCode, btnSignUp and ibViewPassword are the views registered in
     * setOnClickListener.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.backIV -> onBackPressed()
            R.id.rlCountryCode -> {
                countryPicker = CountryPicker.newInstance(getString(R.string.select_country))
                countryPicker.setListener(this)
                countryPicker.show(supportFragmentManager, "COUNTRY_PICKER")
            }

            R.id.btnSignUp -> {
                // With required custom fields, sign-up finishes later in QuestionsActivity; login
                // type and dial code travel with it in the bundle.
                if (isAdditionalCustomFieldRequired) {
                    if (validate()) {
                        saveDataToLocal()
                        val bundle = Bundle()
                        bundle.putBoolean("login_type", loginByOTP)
                        bundle.putString("code", tvCountryCode.text.toString())
                        Transition.startActivity(this, QuestionsActivity::class.java, bundle, false)
                    }
                } else {
                    // The email field stays disabled while validation and the request run. It is
                    // re-enabled on a validation failure or API failure, and stays disabled after
                    // a successful sign-up.
                    etEmailSignUp.isEnabled = false
                    if (validate()) {
                        apiSignUp()
                    } else {
                        etEmailSignUp.isEnabled = true
                    }
                }
            }
            R.id.ibViewPassword -> {
                // A null transformation means the password is currently visible, so this branch
                // masks it and relabels the button to "view"; the other branch shows it.
                if (etPasswordSignup.transformationMethod == null) {
                    etPasswordSignup.transformationMethod = PasswordTransformationMethod()
                    ibViewPassword.text = getString(R.string.view)
                    // Moves the cursor back to the end after the transformation changes.
                    etPasswordSignup.setSelection(etPasswordSignup.text!!.length)

                } else {
                    etPasswordSignup.transformationMethod = null
                    ibViewPassword.text = getString(R.string.hide)
                    etPasswordSignup.setSelection(etPasswordSignup.text!!.length)
                }
            }
        }
    }

    /*user who not required additional custom field for sign up then directly call register api*/
    private fun apiSignUp() {
        // Sends the fields twice: as flat parameters and as a JSON string under "customer_data".
        // Only the JSON adds phone_verified. Example phone_number: dial code "+91" and number
        // "9876543210" give "+91 9876543210".
        val apiCommonParams = CommonParams.Builder()
                .add("device_type", "ANDROID")
                .add("device_token", Dependencies.getFcmToken(this))
                .add("email", getUserEmail())
                .add("family_name", etLastName.text.toString())
                .add("given_name", etFullName.text.toString())
                .add("password", etPasswordSignup.text.toString())
                .add("phone_number", tvCountryCode.text.toString() + " " + etContact.text.toString())
                .add("community_id", Keys.DeviceConst.COMMUNITY_ID)

        val apiCommonParamsTwo = apiCommonParams.build()

        // invitation_code is added to the built map only, not to the JSON copy.
        if (Dependencies.getConfig(this).getJoinWithInviteOnly()) {
            apiCommonParamsTwo.map["invitation_code"] = inviteCodeET.text.toString()
        }
        val jsonObject = JSONObject()
        jsonObject.put("device_type", "ANDROID")
        jsonObject.put("device_token", Dependencies.getFcmToken(this))
        jsonObject.put("email", getUserEmail())
        jsonObject.put("family_name", etLastName.text.toString())
        jsonObject.put("given_name", etFullName.text.toString())
        jsonObject.put("password", etPasswordSignup.text.toString())
        jsonObject.put("phone_number", tvCountryCode.text.toString() + " " + etContact.text.toString())
        jsonObject.put("community_id", Keys.DeviceConst.COMMUNITY_ID)
        jsonObject.put("phone_verified", getVerificationType())

        apiCommonParamsTwo.map["customer_data"] = jsonObject.toString()//         here we are sending json object
        RestClient.getApiInterface(this)
                .customerSignUp(apiCommonParamsTwo.map)
                .enqueue(object : ResponseResolver<BaseModel>(this@SignUpActivity, true, true) {
                    // On success the chain continues to saveCustomerInfoToLocal and then the
                    // person-id login.
                    override fun success(baseModel: BaseModel) {
                        Log.e("Success", baseModel.message)
                        saveCustomerInfoToLocal(baseModel)
                    }

                    override fun failure(error: APIError) {
                        // Re-enables the email field so the user can correct it and try again.
                        etEmailSignUp.isEnabled = true
                        Utils.snackBar(this@SignUpActivity, error.message, backRL, 0)
                    }
                })
    }

    private fun getUserEmail(): String {
        if (loginByOTP && etEmailSignUp.text.toString().isEmpty()) {
            val randomNumber = getRandomNumberInRange()
            return etContact.text.toString() + randomNumber + "@yopmail.com"
        }
        return etEmailSignUp.text.toString()
    }

    /**
     * phone_verified is 1 for OTP sign-ups, since the phone came from the OTP step, and 0 for
     * email sign-ups.
     */
    private fun getVerificationType(): Int {
        if (loginByOTP)
            return 1
        return 0
    }

    /**
     * Shuffles all 991 values from 10 to 1000 inclusive and takes the first, so every value in
     * that range is equally likely.
     */
    private fun getRandomNumberInRange(): Int {
        val range = 10..1000
        return range.shuffled().first()
    }

    /**
     * If the response cannot be turned into UserData, the exception is only printed. The null-safe
     * reads then leave the profile fields null, but saving and login still go ahead.
     */
    private fun saveCustomerInfoToLocal(baseModel: BaseModel) {
        val customerModel = CustomerModel()
        try {
            customerModel.setUserData(baseModel.toResponseModel(UserData::class.java))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val customerProfileData = CustomerProfileData()
        customerProfileData.setId(customerModel.getData()?.id?.toString())
        customerProfileData.setPersonId(customerModel.getData()?.personId)
        customerProfileData.setCommunityId(customerModel.getData()?.communityId)
        customerProfileData.setEmail(customerModel.getData()?.email)
        customerProfileData.setGivenName(customerModel.getData()?.givenName)
        customerProfileData.setImage(customerModel.getData()?.image)
        // The email status is always set to "accepted", whatever the response contains.
        customerProfileData.setEmailStatus("accepted")

        Dependencies.saveProfileData(this.application, customerProfileData)
        Utils.saveUserInfo(this, customerModel)
        // Login comes after both saves; it reads the person id and session token from Dependencies
        // at that point.
        apiLoginViaPersonId()
    }

    /*after register call login via person id api*/
    private fun apiLoginViaPersonId() {
        // Logs in with the stored person id and session token plus the device's FCM token.
        val apiCommonParams = CommonParams.Builder()
                .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
                .add("person_id", Dependencies.getPersonID(this))
                .add("session_token", Dependencies.getSessionToken(this))
                .add("device_type", "ANDROID")
                .add("device_token", Dependencies.getFcmToken(this))
                .build();

        RestClient.getApiInterface(this)
                .loginViaPerSonID(apiCommonParams.map)
                .enqueue(object : ResponseResolver<BaseModel>(this@SignUpActivity, true, true) {
                    override fun success(baseModel: BaseModel) {

                        // As with sign-up, a conversion failure is printed and an empty
                        // CustomerModel is saved and passed on.
                        val customerModel = CustomerModel()
                        try {
                            customerModel.setData(baseModel.toResponseModel(CustomerData::class.java))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        Utils.saveCustomerInfo(this@SignUpActivity, customerModel)
                        saveProfileInfo(customerModel)
                        updateLablelConfig(customerModel)

                        // The login method is saved as "OTP" or "EMAIL". OTP users go straight to
                        // the plan check. Email users do too when skipEmailConfirmation is set,
                        // and otherwise see EmailConfirmationFragment with screenType 2.
                        if (loginByOTP){
                            Dependencies.saveLoginBy(this@SignUpActivity, "OTP")
                            checkPlanAndGoHome()}
                        else {
                            Dependencies.saveLoginBy(this@SignUpActivity, "EMAIL")
                            // skipEmailConfirmation is nullable and forced with !!, so a config
                            // without it throws here.
                            if (Dependencies.getConfig(this@SignUpActivity).skipEmailConfirmation!!) {
                                checkPlanAndGoHome()
                            } else {
                                val emailConfirmationFragment = EmailConfirmationFragment()
                                val bundleExtras = Bundle()
                                bundleExtras.putInt("screenType", 2)
                                emailConfirmationFragment.arguments = bundleExtras
                                emailConfirmationFragment.show(supportFragmentManager, "")
                            }
                        }
                    }

                    override fun failure(error: APIError) {
                        // A login failure after a successful sign-up only shows a message; the
                        // email field is not re-enabled here.
                        Utils.snackBar(this@SignUpActivity, error.message, 0)
                    }
                })
    }

    //----------------------------------Navigation----------------------------------------
    private fun goToHome() {
        // When the caller passed is_back_sm_screen, the screen returns RESULT_OK to that caller
        // instead of opening HomePageActivity.
        if (intent.getBooleanExtra("is_back_sm_screen", false)) {
            setResult(Activity.RESULT_OK, Intent())
            finish()
        } else {
            Transition.transit(this, HomePageActivity::class.java, true, null, true)
        }
    }

    /**
     * Opens the plan screen only when plans exist and none has been bought. Example: plans present
     * and none bought leads to the plan screen; plans present and one bought leads home. The
     * stored customer info and these flags must be non-null or the !! throws.
     */
    private fun checkPlanAndGoHome() {
        if (Dependencies.getCustomerInfo(this)!!.getData()!!.hasSubscriptionPlans!!
                && !Dependencies.getCustomerInfo(this)!!.getData()!!.subscriptionPlanBought) {
            goToPlan()
        } else {
            goToHome()
        }
    }

    /**
     * Tells NextActivity to open the subscription-buy screen, with "Signup" recorded as the
     * caller.
     */
    private fun goToPlan() {
        val bundle = Bundle()
        bundle.putString("callFrom", "Signup")
        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.SUBSCRIPTION_BUY)
        Transition.transit(this, NextActivity::class.java, false, bundle, true)
    }

    //------------------------Navigation------------------------------------------------------------
    override fun onSelectCountry(name: String?, code: String?, dialCode: String?, flagDrawableResID: Int) {
        // Only the dial code is kept; the country name, code and flag are ignored.
        tvCountryCode.text = dialCode
        countryPicker.dismiss()
    }

    /**
     * For email, focus clears the status icon. Losing focus shows no icon when the field is empty,
     * a verified icon when Utils.isEmailValid accepts the text, and a failure icon otherwise.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (v?.id) {
            R.id.etEmailSignUp -> {
                if (hasFocus) {
                    etEmailSignUp.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                } else {
                    if (etEmailSignUp.text.toString().isEmpty()) {
                        etEmailSignUp.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    } else {
                        if (Utils.isEmailValid(etEmailSignUp.text.toString())) {
                            etEmailSignUp.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon_verified, 0)
                        } else {
                            etEmailSignUp.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_failure, 0)
                        }
                    }
                }
            }
            R.id.etPasswordSignup -> {
                // The password view toggle shows only while the field has focus; losing focus
                // re-masks the password.
                if (hasFocus) {
                    ibViewPassword.visibility = VISIBLE
                } else {
                    ibViewPassword.visibility = GONE
                    etPasswordSignup.transformationMethod = PasswordTransformationMethod()
                }
            }
        }
    }

    /**
     * A child result with request code 10 and RESULT_OK is passed up as RESULT_OK, and this screen
     * closes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Checking the request code of our request
        if (resultCode == RESULT_OK && requestCode == 10) {
            setResult(RESULT_OK, Intent())
            finish()
        }
    }
}
