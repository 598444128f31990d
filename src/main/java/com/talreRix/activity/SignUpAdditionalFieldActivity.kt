/*
 * Collects the extra sign-up fields that the stored app config defines for a person, checks them
 * and submits the account. setAdditionalCustomFieldUI draws one input view per field type and
 * sends FileUpload fields to a RecyclerView. Each upload row opens a picker, copies the chosen
 * file, uploads it and stores the returned link on the row. When the user taps the sign-up button,
 * validateData checks every field, the upload rows and the terms box. apiSignUp then sends a full
 * email registration, or a policy-acceptance call for social-media logins. Both paths end in
 * apiLoginViaPersonId, which saves the customer and picks the next screen.
 */
package com.talreRix.activity

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.easyfilepicker.activity.AudioPickActivity
import com.easyfilepicker.activity.ImagePickActivity
import com.easyfilepicker.activity.NormalFilePickActivity
import com.easyfilepicker.activity.VideoPickActivity
import com.easyfilepicker.filter.entity.AudioFile
import com.easyfilepicker.filter.entity.ImageFile
import com.easyfilepicker.filter.entity.NormalFile
import com.easyfilepicker.filter.entity.VideoFile
import com.example.yellorentals.appdata.AppManager
import com.talreRix.CustomView.ProductPostingCustomView.CustomFieldPostingNumericView
import com.talreRix.CustomView.SignUpCustomView.CustomFieldCheckBoxSignUp
import com.talreRix.CustomView.SignUpCustomView.CustomFieldSignUpDateView
import com.talreRix.CustomView.SignUpCustomView.CustomFieldSignUpDropDownField
import com.talreRix.CustomView.SignUpCustomView.CustomFieldSignUpTextView
import com.talreRix.R
import com.talreRix.Utility.DocumentUtils
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.adapters.FileUploadAdapter
import com.talreRix.appdata.Codes
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseActivity
import com.talreRix.dialog.DialogwithList
import com.talreRix.fragments.homepage.HomePageActivity
import com.talreRix.fragments.login.EmailConfirmationFragment
import com.talreRix.listeners.AWSUploadListener
import com.talreRix.listeners.OnCustomeFieldTextChangedListener
import com.talreRix.listeners.OnFileItemSelectedListeners
import com.talreRix.listeners.OnTextChangeListener
import com.talreRix.models.AppConfig.AppConfig
import com.talreRix.models.AppConfig.PersonCustomField
import com.talreRix.models.BaseModel
import com.talreRix.models.CustomerDetail.CustomerData
import com.talreRix.models.CustomerDetail.CustomerModel
import com.talreRix.models.CustomerDetail.CustomerProfileData
import com.talreRix.models.CustomerDetail.UserData
import com.talreRix.models.localModels.File
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * This state is shared between the UI callbacks, the picker results in onActivityResult and the
 * network and upload callbacks. The upload rows and fileUploadPosition tie those three together.
 */
class SignUpAdditionalFieldActivity : BaseActivity(), View.OnClickListener {
    /**
     * Receives each link returned by a finished upload, in the order the uploads finish. Picking
     * again for the same row adds another entry instead of replacing the old one.
     */
    private var listOfUploadedFile: ArrayList<String> = ArrayList()
    /**
     * Index into arrayListFileUpload of the row the user last tapped. The adapter callback sets it
     * before the picker opens, and onActivityResult reads it again through handleResolvedFile, so
     * it must not change between those two steps.
     */
    private var fileUploadPosition = 0
    /**
     * Goes up by one on every successful upload, including a re-upload for the same row. Nothing
     * in this class resets it.
     */
    private var uploadedFileCheckoutCount = 0

    /**
     * FileUpload entries taken from the person custom field list. Each one carries its original
     * list index in position, so getCustomeFieldData can put its value back at the matching point
     * in field order.
     */
    private var arrayListFileUpload: ArrayList<PersonCustomField> = ArrayList()
    private var customFieldAdapter: FileUploadAdapter? = null
    private var layoutManagerFileUpload: RecyclerView.LayoutManager? = null
    /**
     * Config snapshot that getCustomeFieldData reads selections from. It is first loaded in
     * setAdditionalCustomFieldUI and reloaded by every field-change listener, so that method must
     * have run before any submit.
     */
    private var appConfig: AppConfig? = null
    /**
     * Set from the login_type extra in onCreate. getVerificationType and the post-login branch
     * read it with !!, which holds only because onCreate always assigns a non-null Boolean.
     */
    private var loginByOTP: Boolean? = false
    private var loginBySocialMedia: Boolean = false
    private var countryCode: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up_additional_field)
        // All three extras are read through extras!!, so the activity must be started with a
        // Bundle. Missing keys fall back to false or an empty string.
        loginByOTP = intent.extras!!.getBoolean("login_type", false)
        loginBySocialMedia = intent.extras!!.getBoolean("login_by_socialmedia", false)
        countryCode = intent.extras!!.getString("code","")
        setOnClickListeners()
        setInitialUI()
        // The field views are built last, after the heading and the terms text. appConfig is only
        // set inside that call.
        setAdditionalCustomFieldUI()
    }

    /**
     * Registers the config's person custom field list with Dependencies before any field view is
     * created. onBackPressed and a successful sign-up later write
     * Dependencies.getListOfPersonCustomField() back into the stored config. The !! fails for a
     * config without that list.
     */
    private fun setInitialUI() {
        val config = Dependencies.getConfig(this)

        findViewById<TextView>(R.id.tvHeading).text = getString(R.string.add_additional_data)
        Dependencies.setPersonCustomField(this, config.personCustomField!!)

        setTermsAndCondition()

        // The invite code box is shown only for social-media sign-ups in invite-only communities.
        // validateData checks it under the same two conditions, and apiCheckPolicies reads it,
        // while the email path takes its code from the stored sign-up data.
        if(config.joinWithInviteOnly && loginBySocialMedia) findViewById<EditText>(R.id.invitecodeET).visibility = View.VISIBLE
    }

    /**
     * Builds the consent sentence from the detail text, a space, the clickable terms label, a
     * space, the word for "and", a space, and then the clickable privacy label. Each label is a
     * SpannableString whose span covers its full length.
     */
    private fun setTermsAndCondition() {
        findViewById<TextView>(R.id.tvTermsAndConditionAddi).text =
            getString(R.string.terms_condition_detail)
        val clickableString = SpannableString(
            this.getString(R.string.terms_conditions)
        )
        clickableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // When Utils.preventMultipleClicks returns false the tap is dropped, so quick
                    // repeated taps do not stack several web views.
                    if (!Utils.preventMultipleClicks()) {
                        return
                    }
                    val config = Dependencies.getConfig(this@SignUpAdditionalFieldActivity)
                    val domainString = config.domainString
                    val webViewIntent =
                        Intent(this@SignUpAdditionalFieldActivity, WebViewActivity::class.java)
                    webViewIntent.putExtra(
                        "url_webview",
                        domainString + "app_pages/terms"
                    )
                    webViewIntent.putExtra(
                        "header_webview",
                        getString(R.string.terms_conditions)
                    )
                    // The terms span sends isTNC true and the privacy span sends false. Apart from
                    // the url and header, this is the only extra that differs between the two.
                    webViewIntent.putExtra("isTNC", true)
                    startActivity(webViewIntent)
                    overridePendingTransition(R.anim.right_in, R.anim.left_out)
                }

                // Keeps the base link paint, then switches the colour to the button colour and
                // removes the underline. Both links share this look.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(
                        this@SignUpAdditionalFieldActivity.applicationContext, R.color.btn_normal_bg_color
                    )
                    ds.isUnderlineText = false
                }
            }, 0, clickableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tvTermsAndConditionAddi).append(" ")
        findViewById<TextView>(R.id.tvTermsAndConditionAddi).append(
            clickableString
        )
        findViewById<TextView>(R.id.tvTermsAndConditionAddi).append(" ")
        findViewById<TextView>(R.id.tvTermsAndConditionAddi).append(
            getString(R.string.and)
        )
        findViewById<TextView>(R.id.tvTermsAndConditionAddi).append(" ")
        val text1 = findViewById<TextView>(R.id.tvTermsAndConditionAddi)
        // LinkMovementMethod routes taps to the ClickableSpan objects in this TextView. Without it
        // the labels would still be drawn, but tapping them would do nothing.
        text1.movementMethod = LinkMovementMethod.getInstance()

        val clickableString1 = SpannableString(
            this.getString(R.string.privacy_policy)
        )
        clickableString1.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Marks the whole TextView as pressed before the double-tap guard runs. Only
                    // the privacy span does this.
                    findViewById<TextView>(R.id.tvTermsAndConditionAddi).isPressed = true
                    if (!Utils.preventMultipleClicks()) {
                        return
                    }
                    val config = Dependencies.getConfig(this@SignUpAdditionalFieldActivity)
                    val domainString = config.domainString
                    val webViewIntent =
                        Intent(this@SignUpAdditionalFieldActivity, WebViewActivity::class.java)
                    webViewIntent.putExtra(
                        "url_webview",
                        domainString + "app_pages/privacy/"
                    )
                    webViewIntent.putExtra(
                        "header_webview",
                        getString(R.string.privacy_policy)
                    )
                    webViewIntent.putExtra("isTNC", false)
                    startActivity(webViewIntent)
                    overridePendingTransition(R.anim.right_in, R.anim.left_out)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(
                        this@SignUpAdditionalFieldActivity.applicationContext, R.color.btn_normal_bg_color
                    )
                    ds.isUnderlineText = false
                }
            }, 0, clickableString1.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tvTermsAndConditionAddi).append(
            clickableString1
        )
    }


    /**
     * The submit button and the back area both report to onClick below.
     */
    private fun setOnClickListeners() {
        Utils.setOnClickListener(
            this,
            findViewById(R.id.btnSignUpAdditional),
            findViewById(R.id.llBack)
        )
    }

    /**
     * Social-media sign-ups skip the registration call: their custom field values go to
     * apiCheckPolicies together with the session token from the intent. All other sign-ups send
     * the stored sign-up data plus the field values.
     */
    private fun apiSignUp() {
        if(loginBySocialMedia){
            apiCheckPolicies( getCustomeFieldData())
            return
        }
        // The name, email, password, phone, country code and invite code all come from the sign-up
        // data held by Dependencies, not from views on this screen.
        val signUpData = Dependencies.getSignUpData(this)
        val customFieldValues = getCustomeFieldData()
        val builder = CommonParams.Builder().apply {
            addObj("device_type", "ANDROID")
            addObj("device_token", Dependencies.getFcmToken(this@SignUpAdditionalFieldActivity))
            addObj("email", signUpData.email)
            addObj("family_name", signUpData.lastName)
            addObj("given_name", signUpData.firstName)
            addObj("password", signUpData.password)
            // The phone is sent as the country code, one space, then the number. For example, code
            // +1 and phone 5550100 give "+1 5550100".
            addObj("phone_number", signUpData.countryCode + " " + signUpData.phone)
            addObj("community_id", Keys.DeviceConst.COMMUNITY_ID)
            addObj("custom_field_values_attributes", customFieldValues)
        }

        val config = Dependencies.getConfig(this)
        if (config.joinWithInviteOnly) {

            // Only invite-only communities send invitation_code, and it comes from the stored
            // sign-up data rather than from the on-screen box.
            builder.addObj("invitation_code", signUpData.inviteCode)
        }

        // The same fields are nested again under customer_data, so the request holds them both at
        // the top level and inside this object.
        val customer_data = JSONObject().apply {
            put("device_type", "ANDROID")
            put("device_token", Dependencies.getFcmToken(this@SignUpAdditionalFieldActivity))
            put("email", signUpData.email)
            put("family_name", signUpData.lastName)
            put("given_name", signUpData.firstName)
            put("password", signUpData.password)
            put("phone_number", signUpData.countryCode + " " + signUpData.phone)
            put("community_id", Keys.DeviceConst.COMMUNITY_ID)
            put("custom_field_values_attributes", customFieldValues)
        }
        builder.objMap.put("customer_data", customer_data)
        // phone_verified is added after customer_data was put into objMap. It still reaches the
        // request, because the map holds a reference to this same JSONObject.
        customer_data.put("phone_verified", getVerificationType())
        // buildObj runs once every key, including customer_data, is in objMap. The call below then
        // sends objMap.
        builder.buildObj()

        RestClient.getApiInterface(this).customerSignUp(builder.objMap)
            .enqueue(object : ResponseResolver<BaseModel>(this, true, true) {
                // On success, the config's person custom field list is replaced with the list held
                // by Dependencies and saved. The response is then stored, and
                // saveCustomerInfoToLocal starts the person-id login.
                override fun success(t: BaseModel) {
                    Log.e("Success", t.message)

                    val config = Dependencies.getConfig(this@SignUpAdditionalFieldActivity)
                    config.personCustomField = Dependencies.getListOfPersonCustomField()
                    Dependencies.saveConfig(this@SignUpAdditionalFieldActivity, config)
                    saveCustomerInfoToLocal(t)

                    Utils.firebaseEvent(
                        this@SignUpAdditionalFieldActivity,
                        "11",
                        "SignupScreen",
                        "Signup"
                    )
                }

                // A failed registration logs its own analytics event and shows the server message
                // under the header view. The user stays on this screen with their entries.
                override fun failure(error: APIError) {
                    Utils.firebaseEvent(
                        this@SignUpAdditionalFieldActivity,
                        "12",
                        "SignupFailureScreen",
                        "Signup Failure"
                    )
                    Utils.snackBar(this@SignUpAdditionalFieldActivity, error.message, findViewById(R.id.vHeaderAdditional), 0)
                }
            })
    }


    /**
     * Turns the selections in appConfig into the custom_field_values_attributes array, following
     * the field list order. Every field adds one object, except FileUpload, which adds one object
     * per upload row matched to it. Each object has an empty id, a type name ending in Value and
     * the field id. A type not listed below adds nothing. The !! operators throw if appConfig, its
     * list or a field's options are null.
     */
    @Throws(JSONException::class)
    private fun getCustomeFieldData(): JSONArray {
        val customFieldData = JSONArray()
        for (i in 0 until appConfig!!.getPersonCustomField()!!.size) {

            when (appConfig!!.getPersonCustomField()!![i].type) {
                "DropdownField" -> {
                    val personality = JSONObject().apply {
                        put("id", "")
                        put("type", "DropdownFieldValue")
                        put("custom_field_id", appConfig!!.getPersonCustomField()!![i].id)

                        val selectedIds = JSONArray()

                        // selected_option_ids keeps one slot per option: the option id when
                        // isSignUpSelected is set, otherwise an empty string. With three options
                        // and only the second chosen, the array is ["", id2, ""], so its length
                        // always equals the option count.
                        for (j in 0 until appConfig!!.getPersonCustomField()!![i].customFieldOptions!!.size) {

                            if (appConfig!!.getPersonCustomField()!![i].customFieldOptions!![j].isSignUpSelected) {
                                selectedIds.put(appConfig!!.getPersonCustomField()!![i].customFieldOptions!![j].id)
                            }else{
                                selectedIds.put("")
                            }
                        }
                        put("selected_option_ids", selectedIds)
                    }
                    customFieldData.put(personality)
                }
                "NumericField" -> {
                    val personality = JSONObject().apply {
                        put("id", "")
                        put("type", "NumericFieldValue")
                        put("custom_field_id", appConfig!!.getPersonCustomField()!![i].id)
                        // The numeric value is sent as getSelectedValue returns it. The range
                        // checks happen earlier, in validateData.
                        put("numeric_value", appConfig!!.getPersonCustomField()!![i].getSelectedValue())
                    }
                    customFieldData.put(personality)
                }
                "TextField" -> {
                    val personality = JSONObject().apply {
                        put("id", "")
                        put("type", "TextFieldValue")
                        put("custom_field_id", appConfig!!.getPersonCustomField()!![i].id)
                        put("text_value", appConfig!!.getPersonCustomField()!![i].getSelectedValue())
                    }
                    customFieldData.put(personality)
                }
                "CheckboxField" -> {
                    val personality = JSONObject().apply {
                        put("id", "")
                        put("type", "CheckboxFieldValue")
                        put("custom_field_id", appConfig!!.getPersonCustomField()!![i].id)

                        val selectedIds = JSONArray()

                        // Uses the same slot-per-option layout as the dropdown, but driven by
                        // isSignUpDataChecked, so several slots can hold ids at once.
                        for (j in 0 until appConfig!!.getPersonCustomField()!![i].customFieldOptions!!.size) {

                            if (appConfig!!.getPersonCustomField()!![i].customFieldOptions!![j].isSignUpDataChecked) {
                                selectedIds.put(appConfig!!.getPersonCustomField()!![i].customFieldOptions!![j].id)
                            }else{
                                selectedIds.put("")
                            }
                        }
                        put("selected_option_ids", selectedIds)
                    }
                    customFieldData.put(personality)
                }

                "DateField" -> {
                    // The stored date string is split on '-', and its first three parts become
                    // date_value(1i), (2i) and (3i) in that order. A value with fewer than three
                    // parts makes the index access below throw.
                    val dateArrray = appConfig!!.getPersonCustomField()!![i].getSelectedValue()!!.split("-")

                    val personality = JSONObject().apply {
                        put("id", "")
                        put("type", "DateFieldValue")
                        put("custom_field_id", appConfig!!.getPersonCustomField()!![i].id)
                        put("date_value(1i)", dateArrray[0])
                        put("date_value(2i)", dateArrray[1])
                        put("date_value(3i)", dateArrray[2])
                    }
                    customFieldData.put(personality)
                }

                "FileUpload" -> {
                    // Upload rows are matched on the position saved in setAdditionalCustomFieldUI,
                    // so each FileUpload field's value lands at the same point in the array as the
                    // field itself. The row id is sent as a string here.
                    for (j in 0 until arrayListFileUpload.size) {
                        if (arrayListFileUpload[j].position != i) continue
                        val personality = JSONObject().apply {
                            put("id", "")
                            put("type", "FileUploadValue")
                            put("custom_field_id", arrayListFileUpload[j].id.toString())
                            put("file_upload_value", arrayListFileUpload[j].uploadedLink)
                        }
                        customFieldData.put(personality)
                    }
                }

            }


        }
        return customFieldData
    }

    /**
     * Returns 1 for OTP logins and 0 otherwise. The result is sent as phone_verified inside
     * customer_data.
     */
    private fun getVerificationType(): Int {
        return if (loginByOTP!!) 1 else 0
    }

    /**
     * Requires every upload row to have a non-empty uploadedLink and names the first row that
     * lacks one. It then requires the terms checkbox to be ticked. With no upload rows, only the
     * checkbox is checked.
     */
    private fun validateFileUpload(): Boolean{
        if (arrayListFileUpload.size > 0) {

            for (field in arrayListFileUpload) {
                // fileChooser clears uploadedLink when a new pick starts, and only onUploaded sets
                // it. A row whose upload is still running or has failed therefore fails this
                // check.
                if (field.uploadedLink!!.isEmpty()) {
                    val msg = "please select " + field.name
                    Utils.snackBar(this, msg, findViewById(R.id.llBack), 0)
                    return false
                }
            }

            for (i in 0 until arrayListFileUpload.size) {
                val personality = JSONObject().apply {
                    put("id", "")
                    put("type", "FileUploadValue")
                    put("custom_field_id", arrayListFileUpload[i].id)
                    put("file_upload_value", arrayListFileUpload[i].uploadedLink)
                }
            }
        }

        if (!findViewById<CheckBox>(R.id.cbTermsAndCondition).isChecked) {
            Utils.snackBar(
                this,
                getString(R.string.please_accept_terms_conditions),
                findViewById<CheckBox>(R.id.cbTermsAndCondition)
            )
            return false
        }

        return true
    }

    /**
     * Checks fields in list order and stops at the first problem with a single snackbar. Upload
     * rows and the terms box are checked only after all other fields pass. This method reads the
     * stored config directly rather than appConfig.
     */
    private fun validateData(): Boolean {
        val config = Dependencies.getConfig(this)
        var message = ""

        // The invite code is required only when the community is invite-only and the user came
        // through social media, which are the same conditions under which setInitialUI shows the
        // box.
        if (Dependencies.getConfig(this@SignUpAdditionalFieldActivity).joinWithInviteOnly
            && loginBySocialMedia
        ) {
            val userCode = findViewById<EditText>(R.id.invitecodeET).text.toString()
            if (userCode.trim().isEmpty()) {
                Utils.snackBar(
                    this,
                    getString(R.string.please_enter_invite_code),
                    findViewById<CheckBox>(R.id.cbTermsAndCondition)
                )
                return false
            }
        }

        for (i in 0 until config.getPersonCustomField()!!.size) {
            when (config.getPersonCustomField()!![i].type) {

                "DropdownField" -> {
                    // A dropdown passes as soon as any one of its options has isSignUpSelected, so
                    // the loop stops at the first match.
                    var checkSelected = false
                    for (j in 0 until config.getPersonCustomField()!![i].customFieldOptions!!.size) {
                        if (config.getPersonCustomField()!![i].customFieldOptions!![j].isSignUpSelected) {
                            checkSelected = true
                            break
                        }
                    }

                    if (!checkSelected) {

                        message =
                            getString(R.string.please_fill) + " " + config.getPersonCustomField()!![i].name
                        Utils.snackBar(this, message, findViewById(R.id.llBack))
                        return false
                    }

                }
                "DateField" -> {
                    if (config.getPersonCustomField()!![i].getSelectedValue()!!.isEmpty()) {
                        message =
                            getString(R.string.please_fill) + " " + config.getPersonCustomField()!![i].name
                        Utils.snackBar(this, message, findViewById(R.id.llBack))
                        return false
                    }

                }
                "NumericField" -> {

                    if (config.getPersonCustomField()!![i].getSelectedValue()!!
                            .isEmpty()
                    ) {
                        message = getString(R.string.please_fill) + " " + config.getPersonCustomField()!![i].name
                        Utils.snackBar(this, message, findViewById<RelativeLayout>(R.id.llBack))
                        return false
                    } else {

                        // The value is parsed as an Int and compared with minAmount and maxAmount,
                        // both inclusive. With min 1 and max 10, "0" gives the minimum message,
                        // "10" passes and "11" gives the maximum message.
                        if (Integer.parseInt(
                                config.getPersonCustomField()!![i].getSelectedValue()!!
                            ) < config.getPersonCustomField()!![i].minAmount
                        ) {
                            message = getString(R.string.minimum) + " " + config.getPersonCustomField()!![i].name + " " + "is" + " " + config.getPersonCustomField()!![i].minAmount
                            Utils.snackBar(this, message, findViewById<RelativeLayout>(R.id.llBack))
                            return false
                        }
                        if (Integer.parseInt(
                                config.getPersonCustomField()!![i].getSelectedValue()
                            ) > config.getPersonCustomField()!![i].maxAmount
                        ) {
                            message = getString(R.string.maximum) + " " + config.getPersonCustomField()!![i].name + " " + " " + "is" + " " + config.getPersonCustomField()!![i].maxAmount
                            Utils.snackBar(this, message, findViewById<RelativeLayout>(R.id.llBack))
                            return false
                        }

                    }

                }

                "TextField" -> {
                    if (config.getPersonCustomField()!![i].getSelectedValue()!!.isEmpty()) {
                        message =
                            getString(R.string.please_fill) + " " + config.getPersonCustomField()!![i].name
                        Utils.snackBar(this, message, findViewById(R.id.llBack))
                        return false
                    }

                }
                "CheckboxField" -> {
                    // A checkbox field needs at least one checked option. Unlike the dropdown
                    // loop, this one goes through every option without stopping early.
                    var checkSelected = false
                    for (j in 0 until config.getPersonCustomField()!![i].customFieldOptions!!.size) {
                        if (config.getPersonCustomField()!![i].customFieldOptions!![j].isSignUpDataChecked) {
                            checkSelected = true
                        }
                    }

                    if (!checkSelected) {

                        message =
                            getString(R.string.please_fill) + " " + config.getPersonCustomField()!![i].name
                        Utils.snackBar(this, message, findViewById(R.id.llBack))
                        return false
                    }

                }
            }
        }

        // Upload rows and the terms box are checked last, so a problem in an ordinary field is
        // always reported first.
        if(validateFileUpload().not()) return false

        return true
    }


    /**
     * Stores the registration response as user data and then starts the person-id login. If the
     * conversion throws, it is only printed, so an empty CustomerModel is still saved and the
     * login still runs.
     */
    private fun saveCustomerInfoToLocal(baseModel: BaseModel) {
        val customerModel = CustomerModel()
        try {
            customerModel.setUserData(baseModel.toResponseModel(UserData::class.java))
        } catch (e1: Exception) {
            e1.printStackTrace()
        }

        Utils.saveUserInfo(this, customerModel)
        apiLoginViaPersonId()
    }

    /**
     * Logs in with the community id plus the person id, session token and device token read from
     * Dependencies. In this class it is called only after a sign-up or policy response has been
     * saved. On success, the customer is saved through three helpers before the next screen is
     * chosen.
     */
    fun apiLoginViaPersonId() {

        val builder = CommonParams.Builder()
        builder.add("community_id", Keys.DeviceConst.COMMUNITY_ID)
        builder.add("person_id", Dependencies.getPersonID(this))
        builder.add("session_token", Dependencies.getSessionToken(this))
        builder.add("device_type", "ANDROID")
        builder.add("device_token", Dependencies.getFcmToken(this))
        val param = builder.build()


        RestClient.getApiInterface(this).loginViaPerSonID(param.map)
            .enqueue(object : ResponseResolver<BaseModel>(
                this@SignUpAdditionalFieldActivity,
                true,
                true
            ) {
                override fun success(t: BaseModel) {

                    val model = CustomerModel()
                    try {
                        model.data = t.toResponseModel(CustomerData::class.java)
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }
                    saveProfileData(model)
                    Utils.saveCustomerInfo(this@SignUpAdditionalFieldActivity, model)
                    Dependencies.saveCustomerInfo(this@SignUpAdditionalFieldActivity, model)
                    updateLablelConfig(model)
                    // OTP logins always go home. Email logins go home only when the config skips
                    // email confirmation; otherwise the confirmation dialog opens over this
                    // screen.
                    if (!loginByOTP!!) {
                        Dependencies.saveLoginBy(this@SignUpAdditionalFieldActivity, "EMAIL")
                        if (Dependencies.getConfig(this@SignUpAdditionalFieldActivity).skipEmailConfirmation!!
                        ) goToHome()
                        else {
                            val dialog = EmailConfirmationFragment()
                            val bundle = Bundle()
                            bundle.putInt("screenType", 2)
                            dialog.arguments = bundle
                            dialog.show(supportFragmentManager, "")
                        }
                    } else {
                        Dependencies.saveLoginBy(this@SignUpAdditionalFieldActivity, "OTP")
                        goToHome()
                    }
                }

                override fun failure(error: APIError) {
                    Utils.snackBar(this@SignUpAdditionalFieldActivity, error.message, 0)
                }
            })
    }


    /**
     * Relies on the customer saved in apiLoginViaPersonId, and both !! assume that save produced
     * data. Customers with subscription plans who have not bought one go to NextActivity on the
     * subscription screen. Otherwise, a caller that set is_back_sm_screen gets RESULT_OK and this
     * activity finishes; if not, HomePageActivity opens.
     */
    private fun goToHome() {
        val customerdata = Dependencies.getCustomerInfo(this)!!.data!!

        if(customerdata.hasSubscriptionPlans!! && !customerdata.subscriptionPlanBought){
            val bundle = Bundle()
            bundle.putString("callFrom","Signup")
            bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.SUBSCRIPTION_BUY)
            Transition.transit(this,
                NextActivity::class.java,
                false,bundle,true)
        }else{

            if (intent.getBooleanExtra("is_back_sm_screen", false)){
                setResult(RESULT_OK, Intent())
                finish()
            }else  {
                Transition.transit(this,
                    HomePageActivity::class.java,
                    true,
                    null,
                    true)
            }
        }

    }



    /**
     * Adds one input view per person custom field to llAdditionalCustomField, passing each view
     * the field index and the whole list. FileUpload fields get no inline view. Instead they are
     * collected into arrayListFileUpload and shown by the RecyclerView adapter built afterwards.
     * Field types not named here are skipped.
     */
    private fun setAdditionalCustomFieldUI() {
        val linearLayout = findViewById<LinearLayout>(R.id.llAdditionalCustomField)
        val relativeParams = linearLayout.getLayoutParams() as LinearLayout.LayoutParams
        relativeParams.setMargins(
            0, Utils.convertPixelsToDp(
                this@SignUpAdditionalFieldActivity, 40f
            ).toInt(), 0, Utils.convertPixelsToDp(
                this@SignUpAdditionalFieldActivity, 40f
            ).toInt()
        )
        // appConfig is loaded here rather than in onCreate, so getCustomeFieldData depends on this
        // method having run first.
        appConfig = Dependencies.getConfig(this)
        val list = appConfig!!.getPersonCustomField()
        // When the field list is null, no views and no upload adapter are created, and
        // customFieldAdapter stays null.
        if (appConfig!!.getPersonCustomField() != null) {
            for (i in 0 until appConfig!!.getPersonCustomField()!!.size) {
                when (appConfig!!.getPersonCustomField()!![i].type) {
                    "DropdownField" -> {
                        val dropDownView = CustomFieldSignUpDropDownField(this)
                        findViewById<LinearLayout>(R.id.llAdditionalCustomField).addView(
                            dropDownView.renderSignUp(
                                i,
                                appConfig!!.getPersonCustomField()!!,
                                object : OnTextChangeListener {
                                    // Every field type uses this same listener. It reloads the
                                    // stored config into appConfig and saves it straight back,
                                    // keeping the field that getCustomeFieldData reads in step
                                    // with the stored copy.
                                    override fun onTextChange() {
                                        appConfig = Dependencies.getConfig(this@SignUpAdditionalFieldActivity)
                                        Dependencies.saveConfig(
                                            this@SignUpAdditionalFieldActivity,
                                            appConfig!!
                                        )
                                    }

                                })
                        )
                    }
                    "NumericField" -> {
                        val numericCustomField = CustomFieldPostingNumericView(this)
                        findViewById<LinearLayout>(R.id.llAdditionalCustomField).addView(
                            numericCustomField.renderSignUp(
                                i,
                                appConfig!!.getPersonCustomField()!!,
                                object : OnTextChangeListener {
                                    override fun onTextChange() {
                                        appConfig = Dependencies.getConfig(this@SignUpAdditionalFieldActivity)
                                        Dependencies.saveConfig(
                                            this@SignUpAdditionalFieldActivity,
                                            appConfig!!
                                        )
                                    }

                                })
                        )
                    }
                    "TextField" -> {
                        val customFieldTextView = CustomFieldSignUpTextView(this)
                        findViewById<LinearLayout>(R.id.llAdditionalCustomField).addView(
                            customFieldTextView.renderSignUp(
                                i,
                                appConfig!!.getPersonCustomField()!!,
                                object : OnTextChangeListener {
                                    override fun onTextChange() {
                                        appConfig = Dependencies.getConfig(this@SignUpAdditionalFieldActivity)
                                        Dependencies.saveConfig(
                                            this@SignUpAdditionalFieldActivity,
                                            appConfig!!
                                        )
                                    }

                                })
                        )
                    }
                    "CheckboxField" -> {
                        val customFieldCheckBox = CustomFieldCheckBoxSignUp(this)
                        findViewById<LinearLayout>(R.id.llAdditionalCustomField).addView(
                            customFieldCheckBox.renderSignUp(
                                i,
                                appConfig!!.getPersonCustomField()!!,
                                object : OnTextChangeListener {
                                    override fun onTextChange() {
                                        appConfig = Dependencies.getConfig(this@SignUpAdditionalFieldActivity)
                                        Dependencies.saveConfig(
                                            this@SignUpAdditionalFieldActivity,
                                            appConfig!!
                                        )
                                    }

                                })
                        )
                    }
                    "DateField" -> {
                        val dateviewField = CustomFieldSignUpDateView(this)
                        findViewById<LinearLayout>(R.id.llAdditionalCustomField).addView(
                            dateviewField.renderSignUpCustomField(
                                i,
                                appConfig!!.getPersonCustomField()!!,
                                object : OnTextChangeListener {
                                    override fun onTextChange() {
                                        appConfig = Dependencies.getConfig(this@SignUpAdditionalFieldActivity)
                                        Dependencies.saveConfig(
                                            this@SignUpAdditionalFieldActivity,
                                            appConfig!!
                                        )
                                    }
                                })
                        )
                    }

                    "FileUpload" -> {
                        // Each upload row starts with the NONE view type and remembers its index
                        // in the full field list. getCustomeFieldData matches on that index later.
                        list?.get(i)?.setViewType(Codes.ViewType.NONE)
                        list!![i]!!.position = i
                        arrayListFileUpload.add(list[i]!!)
                    }
                }
            }

            // A tap on a row records its index in fileUploadPosition before the picker opens,
            // because the picker result reaches onActivityResult without any row information.
            customFieldAdapter = FileUploadAdapter(
                this,
                arrayListFileUpload,
                object : OnCustomeFieldTextChangedListener {
                    override fun onCustomeFieldTextChanged(position: Int) {
                        fileUploadPosition = position
                        fileChooser(position)
                    }
                })
            findViewById<RecyclerView>(R.id.rvFileUpload).adapter = customFieldAdapter
            layoutManagerFileUpload = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rvFileUpload).layoutManager = layoutManagerFileUpload
            // Nested scrolling is turned off, so the list moves with the surrounding page instead
            // of scrolling on its own.
            findViewById<RecyclerView>(R.id.rvFileUpload).isNestedScrollingEnabled = false
        }
    }

    /**
     * Offers four source types in a list dialog and opens the matching picker for each selected
     * entry. Each picker uses its own request code, which onActivityResult dispatches on.
     */
    private fun fileChooser(position: Int) {
        val files = ArrayList<File>()
        val documentChoice = File()
        documentChoice.type = "Document"
        files.add(documentChoice)

        val imageChoice = File()
        imageChoice.type = "Image"
        files.add(imageChoice)

        val audioChoice = File()
        audioChoice.type = "Audio"
        files.add(audioChoice)

        val videoChoice = File()
        videoChoice.type = "Video"
        files.add(videoChoice)

        try {
            // Clearing the link first means validateFileUpload rejects this row until the new
            // upload finishes. The try block prints the error and carries on if position is out of
            // range.
            arrayListFileUpload[position]!!.uploadedLink = ""
        } catch (e: Exception) {
            e.printStackTrace()
        }

        DialogwithList(this).show("Select File",files, object : OnFileItemSelectedListeners {
            override fun onFileItemSelected(listOfFiles: ArrayList<File>, position: Int) {

                // Every selected entry starts its own picker, so selecting more than one entry
                // opens more than one picker.
                for (i in 0 until listOfFiles.size){
                    if (listOfFiles[i]!!.isSelected) {
                        when (listOfFiles[i]!!.type) {
                            "Audio" -> {
                                val intent = Intent(this@SignUpAdditionalFieldActivity, AudioPickActivity::class.java)
                                startActivityForResult(intent, 768)
                            }
                            "Document" -> {
                                val intent = Intent(this@SignUpAdditionalFieldActivity, NormalFilePickActivity::class.java)
                                // The Suffix extra passes these extensions to the document picker
                                // exactly as listed.
                                intent.putExtra("Suffix", arrayOf("txt", "xlsx", "xls", "doc","docX","ppt",".pptx","pdf","ODT","apk","zip","CSV","SQL","PSD"))
                                startActivityForResult(intent, 1024)
                            }

                            "Image" -> {
                                val intent = Intent(this@SignUpAdditionalFieldActivity, ImagePickActivity::class.java)
                                startActivityForResult(intent, 256)
                            }
                            "Video" -> {
                                val intent = Intent(this@SignUpAdditionalFieldActivity, VideoPickActivity::class.java)
                                startActivityForResult(intent, 512)
                            }
                        }
                    }
                }

            }
        })

    }

    /**
     * Before the default back handling runs, the config's field list is replaced with
     * Dependencies.getListOfPersonCustomField() and saved. This is the same step the sign-up
     * success path performs.
     */
    override fun onBackPressed() {
        val config = Dependencies.getConfig(this)
        config.personCustomField = Dependencies.getListOfPersonCustomField()
        Dependencies.saveConfig(this, config)
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Sign-up starts only when validateData passes every check.
            R.id.btnSignUpAdditional -> if (validateData()) apiSignUp()
            R.id.llBack->{onBackPressed()}
        }
    }

    /**
     * Each picker returns its files under its own extra key. Only the first picked file is used:
     * it is turned into a FileProvider URI and passed on with its path and name. A null data
     * intent does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if(requestCode == 256){
            data?.let {
                val s = data.getParcelableArrayListExtra<ImageFile>("ResultPickImage")!!
                val uriFromPath = getUriFromPath(s[0].path)
                handleResolvedFile(requestCode,uriFromPath,s[0].path,s[0].name)
            }
        }else if(requestCode == 512){
            data?.let {
                val s = data.getParcelableArrayListExtra<VideoFile>("ResultPickVideo")!!
                val uriFromPath = getUriFromPath(s[0].path)
                handleResolvedFile(requestCode,uriFromPath,s[0].path,s[0].name)
            }
        }else if(requestCode == 768){
            data?.let {
                val s = data.getParcelableArrayListExtra<AudioFile>("ResultPickAudio")!!
                val uriFromPath = getUriFromPath(s[0].path)
                handleResolvedFile(requestCode,uriFromPath,s[0].path,s[0].name)
            }
        }else if(requestCode == 1024){
            data?.let {
                val s = data.getParcelableArrayListExtra<NormalFile>("ResultPickFILE")!!
                val uriFromPath = getUriFromPath(s[0].path)
                handleResolvedFile(requestCode,uriFromPath,s[0].path,s[0].name)
            }
        }
    }

    // requestCode: 256 image, 512 video, 768 audio, 1024 document picker
    private fun handleResolvedFile(
        requestCode: Int,
        uriFromPath: Uri,
        path: String?,
        name: String?
    ) {
        // URIs whose string contains com.google get a message and are not queried, so the row
        // stays unchanged.
        if (uriFromPath.toString().contains("com.google")) {
            Utils.snackBar(this, "Drive files not supported yet.")
        } else {
            // The extension comes from the display name that the content resolver reports for the
            // URI, not from the file path.
            val cursor = contentResolver.query(uriFromPath, null, null, null, null)
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    try {
                        // Takes the text after the last dot and lowercases it, so
                        // "Report.Final.PDF" gives "pdf". A name with no dot gives the whole name.
                        // Trailing empty parts are dropped first, so a name ending in a dot still
                        // yields its last non-empty part.
                        val split = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                            .split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val lastPart = split[split.size - 1]
                        val extension = lastPart.lowercase(Locale.getDefault())
                        // Each picker accepts its own set of extensions. Image results become
                        // IMAGE or fall back to FILE. Video and audio results with an unlisted
                        // extension leave the row unchanged and are not uploaded. Document results
                        // map known types to their view types and fall back to FILE.
                        when (requestCode) {
                            256 -> when (extension) {
                                Codes.FileExtension.jpeg, Codes.FileExtension.jpg, Codes.FileExtension.png -> {
                                    arrayListFileUpload[fileUploadPosition]!!
                                        .setViewType(Codes.ViewType.IMAGE)
                                    arrayListFileUpload[fileUploadPosition]!!.setFilenName(name)
                                    notifyAdapter()
                                    // The upload starts only when the picker supplied a path. The
                                    // FILE fallback also needs a non-empty extension.
                                    if(path != null) checkoutFile(uriFromPath,extension)
                                }
                                else -> {
                                    arrayListFileUpload[fileUploadPosition]!!
                                        .setViewType(Codes.ViewType.FILE)
                                    arrayListFileUpload[fileUploadPosition]!!
                                        .setFilenName(name)
                                    notifyAdapter()
                                    if(path != null && extension.isNotEmpty()) {
                                        checkoutFile(uriFromPath,extension)
                                    }
                                }
                            }
                            512 -> when (extension) {
                                // The avi and mp4 branch does not call notifyAdapter itself. When
                                // a path exists, the row is redrawn once apiCheckoutFileUpload
                                // marks it in progress.
                                Codes.FileExtension.avi, Codes.FileExtension.mp4 -> {
                                    arrayListFileUpload[fileUploadPosition]!!
                                        .setViewType(Codes.ViewType.VIDEO)
                                    arrayListFileUpload[fileUploadPosition]!!.setFilenName(name)
                                    if(path != null) checkoutFile(uriFromPath,extension)
                                }
                                Codes.FileExtension.mov -> {
                                    arrayListFileUpload[fileUploadPosition]!!
                                        .setViewType(Codes.ViewType.VIDEO)
                                    arrayListFileUpload[fileUploadPosition]!!.setFilenName(name)
                                    notifyAdapter()
                                    if(path != null) checkoutFile(uriFromPath,extension)
                                }
                            }
                            768 -> when (extension) {
                                Codes.FileExtension.mp3 -> {
                                    arrayListFileUpload[fileUploadPosition]!!
                                        .setViewType(Codes.ViewType.AUDIO)
                                    arrayListFileUpload[fileUploadPosition]!!.setFilenName(name)
                                    notifyAdapter()
                                    if(path != null) checkoutFile(uriFromPath,extension)
                                }
                            }
                            1024 -> when (extension) {
                                // An avi picked through the document picker is shown as a video
                                // row, the same as in the video branch.
                                Codes.FileExtension.avi -> {
                                    arrayListFileUpload[fileUploadPosition]!!
                                        .setViewType(Codes.ViewType.VIDEO)
                                    arrayListFileUpload[fileUploadPosition]!!.setFilenName(name)
                                    if(path != null) checkoutFile(uriFromPath,extension)
                                }
                                Codes.FileExtension.csv -> {
                                    arrayListFileUpload[fileUploadPosition]!!
                                        .setViewType(Codes.ViewType.CSV)
                                    arrayListFileUpload[fileUploadPosition]!!.setFilenName(name)
                                    notifyAdapter()
                                    if(path != null) checkoutFile(uriFromPath,extension)

                                }
                                // doc, docx, file, txt, xls and xlsx all share the DOC view type.
                                Codes.FileExtension.doc, Codes.FileExtension.docx,
                                Codes.FileExtension.file, Codes.FileExtension.txt,
                                Codes.FileExtension.xls, Codes.FileExtension.xlsx -> {
                                    arrayListFileUpload[fileUploadPosition]!!
                                        .setViewType(Codes.ViewType.DOC)
                                    arrayListFileUpload[fileUploadPosition]!!.setFilenName(name)
                                    notifyAdapter()
                                    if(path != null) checkoutFile(uriFromPath,extension)

                                }
                                Codes.FileExtension.pdf -> {
                                    arrayListFileUpload[fileUploadPosition]!!
                                        .setViewType(Codes.ViewType.PDF)
                                    arrayListFileUpload[fileUploadPosition]!!.setFilenName(name)
                                    notifyAdapter()
                                    if(path != null) checkoutFile(uriFromPath,extension)

                                }
                                Codes.FileExtension.ppt -> {
                                    arrayListFileUpload[fileUploadPosition]!!
                                        .setViewType(Codes.ViewType.PPT)
                                    arrayListFileUpload[fileUploadPosition]!!.setFilenName(name)
                                    notifyAdapter()
                                    if(path != null) checkoutFile(uriFromPath,extension)

                                }
                                Codes.FileExtension.pptx -> {
                                    arrayListFileUpload[fileUploadPosition]!!
                                        .setViewType(Codes.ViewType.PPT)
                                    arrayListFileUpload[fileUploadPosition]!!.setFilenName(name)
                                    notifyAdapter()
                                    if(path != null) checkoutFile(uriFromPath,extension)

                                }

                                Codes.FileExtension.zip -> {
                                    arrayListFileUpload[fileUploadPosition]!!
                                        .setViewType(Codes.ViewType.ZIP)
                                    arrayListFileUpload[fileUploadPosition]!!.setFilenName(name)
                                    notifyAdapter()
                                    if(path != null) checkoutFile(uriFromPath,extension)
                                }
                                else -> {
                                    arrayListFileUpload[fileUploadPosition]!!
                                        .setViewType(Codes.ViewType.FILE)
                                    arrayListFileUpload[fileUploadPosition]!!
                                        .setFilenName(name)
                                    notifyAdapter()
                                    if(path != null && extension.isNotEmpty()) {
                                        checkoutFile(uriFromPath,extension)
                                    }

                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } finally {
                // The cursor is closed in finally, so it is released whether or not a row was
                // found.
                cursor!!.close()
            }
        }
    }

    /**
     * Hands the whole list back to the adapter so every row is redrawn.
     */
    private fun notifyAdapter(){
        customFieldAdapter?.updateAdapter(arrayListFileUpload)
    }

    /**
     * Copies the picked content to a local file through DocumentUtils and uploads that copy for
     * the row in fileUploadPosition.
     */
    private fun checkoutFile(uriFromPath: Uri, extension: String) {
        val path = DocumentUtils.copyFileFromUri(this@SignUpAdditionalFieldActivity,uriFromPath,extension)
        apiCheckoutFileUpload(fileUploadPosition,path,extension)
    }

    /**
     * The position parameter shadows the field, so the callbacks below update the row that was
     * current when the upload started, even if another row is picked meanwhile. The row shows
     * IN_PROGESS until onUploaded marks it UPLOADED with its link. If onError runs instead, it
     * shows the message and sets the row back to NORMAL with an empty link.
     */
    private fun apiCheckoutFileUpload(fileUploadPosition: Int, path: String?, extension: String) {

        Utils.isEmpty(extension)
        val config = Dependencies.getConfig(this)
        val fileUploadConfig = config.fileUploadConfig
        arrayListFileUpload[fileUploadPosition]!!.setEvnet(Codes.Event.IN_PROGESS)
        customFieldAdapter?.updateAdapter(arrayListFileUpload)
        // Uses the upload settings and key from the config. The !! operators require both
        // fileUploadConfig and a copied path to be present.
        AppManager.getInstance().uploadFile(
            this, fileUploadConfig!!, path!!, fileUploadConfig.key,
            object : AWSUploadListener {
                override fun onUploaded(uploadedFileUrl: String) {
                    arrayListFileUpload[fileUploadPosition]!!.setEvnet(Codes.Event.UPLOADED)
                    arrayListFileUpload[fileUploadPosition]!!.uploadedLink = (
                        uploadedFileUrl
                    )
                    // The counter and the list grow on every success, including re-uploads for a
                    // row that already had a link.
                    uploadedFileCheckoutCount++
                    listOfUploadedFile.add(uploadedFileUrl)

                    customFieldAdapter?.updateAdapter(arrayListFileUpload)

                }

                override fun onError(error: String) {
                    Utils.snackBar(this@SignUpAdditionalFieldActivity, error, 0)
                    arrayListFileUpload[fileUploadPosition]!!.setEvnet(Codes.Event.NORMAL)
                    customFieldAdapter?.updateAdapter(arrayListFileUpload)


                }
            })
    }

    /**
     * Wraps a file path in a content URI from FileProvider under a fixed authority. FileProvider
     * throws IllegalArgumentException when the file lies outside the paths configured for that
     * authority.
     */
    fun getUriFromPath(path: String): Uri {
        val file = java.io.File(path)
        val uri: Uri = FileProvider.getUriForFile(
            this,
            "com.diet.customer.provider",
            file
        )
        return uri
    }


    /**
     * On a touch-down outside the focused EditText, clears its focus and hides the keyboard. The
     * event is always passed on afterwards, so taps still reach the view underneath.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.clearFocus()
                    val imm =
                        getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Sends the policy acceptance for a social-media sign-up. The request carries the session
     * token from the intent, consent "accepted", the invite code from the on-screen box for
     * invite-only communities, and the custom field values under customer. On success the customer
     * is saved, a profile with emailStatus "accepted" is stored, and the person-id login follows.
     */
    @Throws(JSONException::class)
    private fun apiCheckPolicies(signUpCustomFieldData: JSONArray) {
        val builder = CommonParams.Builder()
            .apply {
                addObj("session_token",intent.extras!!.getString("session_token","") )
                addObj("consent","accepted")
                if (Dependencies.getConfig(this@SignUpAdditionalFieldActivity).joinWithInviteOnly) {
                    addObj("invitation_code", findViewById<EditText>(R.id.invitecodeET).text.toString())
                }
            }

        val json = JSONObject().apply {
            put("custom_field_values_attributes",signUpCustomFieldData)
        }
        builder.objMap.put("customer",json)
        builder.buildObj()

        Log.e("param==","${builder.map}")

        RestClient.getApiInterface(this).checkPolicies(builder.objMap)
            .enqueue(object : ResponseResolver<BaseModel>(this@SignUpAdditionalFieldActivity, true, true) {
                override fun success(response: BaseModel) {
                    val model = CustomerModel()
                    try {
                        model.data = response.toResponseModel(CustomerData::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    Utils.saveCustomerInfo(this@SignUpAdditionalFieldActivity,model)
                    val customerProfileData  = CustomerProfileData().apply {
                        // The id is stored as a string. Fields missing from the response stay null
                        // in the profile.
                        id = model.data?.id?.toString()
                        personId = model.data?.personId
                        communityId = model.data?.communityId
                        email = model.data?.email
                        givenName = model.data?.givenName
                        image = model.data?.image
                        emailStatus = "accepted"
                    }
                    Dependencies.saveProfileData(this@SignUpAdditionalFieldActivity,customerProfileData)
                    apiLoginViaPersonId()
                }
                // A failure leaves the user on this screen with the server message shown under the
                // header view, and no login is attempted.
                override fun failure(error: APIError) {
                    Utils.snackBar(this@SignUpAdditionalFieldActivity, error.message, findViewById(R.id.vHeaderAdditional), 0)
                }
            })
    }
}
