/*
 * Runs a signup questionnaire: it loads the custom person fields from the app config, sorts them
 * by question number and shows one question fragment at a time in question_frame, with
 * questionCount holding the index of the question on screen. updateSelectedValue stores an answer
 * on the current field, and the Continue and Back buttons move questionCount and the fragment back
 * stack together. Finishing the last question turns all answers into a JSON array through
 * getValues, while Skip sends an empty array instead. The array goes to the regular sign-up call
 * or, for social-media logins, to the policy check. Both paths end in apiLoginViaPersonId, which
 * stores the customer and opens the home screen or the email confirmation dialog.
 */
package com.talreRix.questions

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.talreRix.R
import com.talreRix.Utility.Log
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseActivity
import com.talreRix.fragments.homepage.HomePageActivity
import com.talreRix.fragments.login.EmailConfirmationFragment
import com.talreRix.models.AppConfig.AppConfig
import com.talreRix.models.AppConfig.PersonCustomField
import com.talreRix.models.BaseModel
import com.talreRix.models.CustomerDetail.CustomerData
import com.talreRix.models.CustomerDetail.CustomerModel
import com.talreRix.models.CustomerDetail.CustomerProfileData
import com.talreRix.models.CustomerDetail.UserData
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

import java.util.Collections

import org.json.JSONArray
import org.json.JSONObject

class QuestionsActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read once in onCreate; apiSignUp and apiCheckPolicies fetch the config again from
     * Dependencies instead of using this copy.
     */
    private lateinit var appConfig : AppConfig
    /**
     * The question list taken from the config, sorted by questionNo in onCreate; each entry also
     * carries the answer in selectedValue.
     */
    var signupPersonFields : ArrayList<PersonCustomField> = arrayListOf()
    /**
     * Continue refuses to advance from any question while isSelectedOne is false, and refuses on
     * the second question (questionCount 1) while isSelectedTwo is false; stepping back to the
     * first question clears isSelectedTwo.
     */
    var isSelectedOne = false
    var isSelectedTwo = false
    /**
     * Index into signupPersonFields of the question on screen, kept between 0 and size - 1 by the
     * Back and Continue handlers.
     */
    private var questionCount = 0
    private var loginBySocialMedia = false
    private var loginByOTP = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_questions)
        // Both flags come from the launching intent; onCreate throws if the intent carries no
        // extras at all.
        loginByOTP = intent.extras!!.getBoolean("login_type", false)
        loginBySocialMedia = intent.extras!!.getBoolean("login_by_socialmedia", false)
        Utils.setOnClickListener(this, findViewById<TextView>(R.id.tvContinue), findViewById<ImageView>(R.id.tvBack), findViewById<TextView>(R.id.skipTV))
        appConfig = Dependencies.getConfig(this)
        // The list must hold at least one field, because get(0) below runs before any check.
        signupPersonFields = appConfig.personCustomField!!
        // Questions are shown in the order of their question number
        Collections.sort(signupPersonFields) { selectBox1, selectBox2 ->
            selectBox1.questionNo.compareTo(selectBox2.questionNo)
        }
        checkFragment(signupPersonFields.get(questionCount))
    }


    /**
     * The bundle passes the field, the total count and the index so the fragment can show its own
     * position. Question 1 is added without a back stack entry and every later question is added
     * with one, so Back can pop down to the first question but never past it. A questionNo outside
     * 1 to 6 only shows a toast and adds no fragment, although questionCount has already moved on.
     */
    private fun checkFragment(questionData: PersonCustomField) {
        backAndskip()
        val bundle = Bundle()
        bundle.putSerializable("questionData", questionData)
        bundle.putSerializable("questionSize", signupPersonFields.size)
        bundle.putInt("questionPosition", questionCount)
        when (questionData.questionNo) {
            1 -> {
                val questionOneFragment = QuestionOneFragment()
                questionOneFragment.arguments = bundle
                addFragmentToActivity(this.supportFragmentManager, questionOneFragment, R.id.question_frame)
            }

            2 -> {
                val questionTwoFragment = QuestionTwoFragment()
                questionTwoFragment.arguments = bundle
                addFragmentToActivityBackStack(this.supportFragmentManager, questionTwoFragment, R.id.question_frame)
            }

            3 -> {
                val questionThreeFragment = QuestionThreeFragment()
                questionThreeFragment.arguments = bundle
                addFragmentToActivityBackStack(this.supportFragmentManager, questionThreeFragment, R.id.question_frame)
            }

            4 -> {
                val questionFour = QuestionFourFragment()
                questionFour.arguments = bundle
                addFragmentToActivityBackStack(this.supportFragmentManager, questionFour, R.id.question_frame)
            }

            5 -> {
                val questionFive = QuestionFiveFragment()
                questionFive.arguments = bundle
                addFragmentToActivityBackStack(this.supportFragmentManager, questionFive, R.id.question_frame)
            }

            6 -> {
                val questionSix = QuestionSixFragment()
                questionSix.arguments = bundle
                addFragmentToActivityBackStack(this.supportFragmentManager, questionSix, R.id.question_frame)
            }

            else -> {
                showToast("Data format Error !! Please contact to admin")
            }
        }
    }

    /**
     * Skip is offered only on the first question and Back only after it; the last index switches
     * the button label, e.g. with 6 questions index 5 shows "Done".
     */
    private fun backAndskip() {
        if (questionCount == 0) {
            findViewById<TextView>(R.id.skipTV).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.tvBack).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.skipTV).visibility = View.GONE
            findViewById<ImageView>(R.id.tvBack).visibility = View.VISIBLE
        }
        if (questionCount == signupPersonFields.size - 1) {
            findViewById<TextView>(R.id.tvContinue).text = "Done"
        } else {
            findViewById<TextView>(R.id.tvContinue).text = "Continue"
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            com.diet.customer.R.id.tvBack -> {
                if (questionCount > 0) {
                    // The counter and popBackStack must move together, so that questionCount keeps
                    // matching the fragment on top.
                    questionCount--
                    if (questionCount == 0) isSelectedTwo = false
                    supportFragmentManager.popBackStack()
                    backAndskip()
                }

            }

            com.diet.customer.R.id.tvContinue -> {

                Log.e("questionCount ===", questionCount.toString() + "")

                if (!isSelectedOne) {
                    showToast("Please select your goal")
                } else if (!isSelectedTwo && (questionCount == 1)) {
                    showToast("Please select your gender")
                } else {
                    // With 6 questions, Continue on index 4 moves to index 5 and shows it;
                    // Continue on index 5 finds 6 < 6 false and submits the collected answers.
                    if (questionCount + 1 < signupPersonFields.size) {
                        questionCount++
                        checkFragment(signupPersonFields.get(questionCount))
                    } else {
                        apiSignUp(getValues())
                    }
                }

            }

            com.diet.customer.R.id.skipTV -> {

                // Skipping submits no custom field values at all, whatever was already answered.
                val obj =JSONArray()

                apiSignUp(obj)
            }
        }
    }

    /**
     * Builds one object per field in list order, keyed by custom_field_id. The type string picks
     * the value key. A field whose type matches none of the five cases is left out of the array.
     */
    private fun getValues(): JSONArray {
        val contentArray = JSONArray()
        for (i in 0 until signupPersonFields.size) {
            when (signupPersonFields.get(i).type)
            {
                "TextField"->{
                    val contentObj = JSONObject()
                    contentObj.put("id", "")
                        .put("type", "TextFieldValue")
                        .put("custom_field_id", signupPersonFields.get(i).id)
                        .put("text_value", signupPersonFields.get(i).selectedValue)

                    contentArray.put(contentObj)
                }
                "DropdownField"->{
                    val contentObj = JSONObject()
                    // Dropdown and checkbox answers are sent as a one-element array of option ids,
                    // holding the single stored selectedValue.
                    val jsonArray =JSONArray().put(signupPersonFields.get(i).selectedValue)
                    contentObj.put("id", "")
                        .put("type", "DropdownFieldValue")
                        .put("custom_field_id", signupPersonFields.get(i).id)
                        .put("selected_option_ids", jsonArray)

                    contentArray.put(contentObj)
                }
                "CheckboxField"->{
                    val contentObj = JSONObject()
                    val jsonArray = JSONArray().put(signupPersonFields.get(i).selectedValue)
                    contentObj.put("id", "")
                        .put("type", "CheckboxFieldValue")
                        .put("custom_field_id", signupPersonFields.get(i).id)
                        .put("selected_option_ids", jsonArray)

                    contentArray.put(contentObj)

                }
                "DateField"->{
                    // Expects at least three dash-separated parts, e.g. "1990-05-21" gives 1990,
                    // 05 and 21 for the three date keys; fewer parts throw
                    // IndexOutOfBoundsException.
                    val date = signupPersonFields.get(i).selectedValue.split("-")
                    val contentObj = JSONObject()
                    contentObj.put("id", "")
                        .put("type", "DateFieldValue")
                        .put("custom_field_id", signupPersonFields.get(i).id)
                        .put("date_value(1i)", date[0])
                        .put("date_value(2i)", date[1])
                        .put("date_value(3i)", date[2])

                    contentArray.put(contentObj)
                }
                "NumericField"->{
                    val contentObj = JSONObject()
                    contentObj.put("id", "")
                        .put("type", "NumericFieldValue")
                        .put("custom_field_id", signupPersonFields.get(i).id)
                        .put("numeric_value", signupPersonFields.get(i).selectedValue)

                    contentArray.put(contentObj)
                }

            }
        }
        return contentArray
    }

    /**
     * The first Back press only arms this flag and shows a toast. A second press within 2000 ms
     * finishes the activity; after that the delayed reset disarms it again.
     */
    private var doubleBackToExitPressedOnce = false
    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            finish()
            return
        }
        this.doubleBackToExitPressedOnce = true
        Toast.makeText(this, getString(R.string.please_click_again), Toast.LENGTH_SHORT).show()
        Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
    }
    /**
     * Writes the answer onto the field at the current questionCount, so it must be called while
     * that question is the one shown.
     */
    public fun updateSelectedValue(value: String){
        val personCustomField = signupPersonFields.get(questionCount)
        personCustomField.selectedValue=value
        signupPersonFields.set(questionCount, personCustomField)
    }

    /**
     * Social-media signups skip the regular account creation and go straight to the policy check
     * with the same answers. Otherwise the stored signup form is sent twice over: once as
     * top-level fields and once nested under customer_data, which also carries phone_verified.
     */
    private fun apiSignUp(signUpCustomFieldData: JSONArray){
        if (loginBySocialMedia) {
            apiCheckPolicies(signUpCustomFieldData)
            return
        }
        for (i in 0 until signupPersonFields.size) {
            Log.e("Question ===", signupPersonFields.get(i).name)
            Log.e("Question ===", signupPersonFields.get(i).id.toString())
            Log.e("ANS ===", signupPersonFields.get(i).selectedValue)
        }
        val signUpData = Dependencies.getSignUpData(this@QuestionsActivity)
        val params = CommonParams.Builder()
            .addObj("device_type", "ANDROID")
            .addObj("device_token", Dependencies.getFcmToken(this@QuestionsActivity))
            .addObj("email", signUpData!!.email)
            .addObj("family_name", signUpData.lastName)
            .addObj("given_name", signUpData.firstName)
            .addObj("password", signUpData.password)
            .addObj("phone_number", signUpData.countryCode + " " + signUpData.phone)
            .addObj("community_id", Keys.DeviceConst.COMMUNITY_ID)
            .addObj("custom_field_values_attributes", signUpCustomFieldData)

        // The invite code is only sent when the community accepts members by invitation;
        // signUpData.inviteCode must then be non-null.
        if (Dependencies.getConfig(this@QuestionsActivity).joinWithInviteOnly) {
            params.addObj("invitation_code", signUpData.inviteCode!!)
        }

        val customerSingUp = JSONObject()
        customerSingUp.put("device_type", "ANDROID")
        customerSingUp.put("device_token", Dependencies.getFcmToken(this@QuestionsActivity))
        customerSingUp.put("email", signUpData.email)
        customerSingUp.put("family_name", signUpData.lastName)
        customerSingUp.put("given_name", signUpData.firstName)
        customerSingUp.put("password", signUpData.password)
        customerSingUp.put("phone_number", signUpData.countryCode + " " + signUpData.phone)
        customerSingUp.put("community_id", Keys.DeviceConst.COMMUNITY_ID)
        customerSingUp.put("custom_field_values_attributes", signUpCustomFieldData)

        params.objMap.put("customer_data", customerSingUp)
        customerSingUp.put("phone_verified", getVerificationType())
        params.buildObj()

        RestClient.getApiInterface(this@QuestionsActivity).customerSignUp(params.objMap).enqueue(object : ResponseResolver<BaseModel>(this@QuestionsActivity, true, true) {
            override fun success(successResponse: BaseModel?) {
                android.util.Log.e("Success", successResponse!!.message)
                val config=Dependencies.getConfig(this@QuestionsActivity)
                // After a successful signup the config's field list is swapped for the one from
                // Dependencies and saved. This happens before the login call starts.
                config.personCustomField= Dependencies.getListOfPersonCustomField()
                Dependencies.saveConfig(this@QuestionsActivity, config)
                saveCustomerInfoToLocal(successResponse)
            }
            override fun failure(apiError: APIError?) {
                Utils.snackBar(this@QuestionsActivity, apiError!!.message, 0)
            }
        })
    }

    /**
     * Sends the session token from the launching intent, fixed consent "accepted" and the custom
     * answers under "customer". When invitation is required, the code is read from the
     * invitecodeET field on screen.
     */
    private fun apiCheckPolicies(signUpCustomFieldData: JSONArray) {
        val params = CommonParams.Builder()
            .addObj("session_token", intent.extras!!.getString("session_token", ""))
            .addObj("consent", "accepted")

        if (Dependencies.getConfig(this@QuestionsActivity).joinWithInviteOnly) {
            val invitationCode = findViewById<EditText>(R.id.invitecodeET).text.toString()
            params.addObj("invitation_code", invitationCode)
        }

        val customerSingUp = JSONObject()
        customerSingUp.put("custom_field_values_attributes", signUpCustomFieldData)
        params.objMap.put("customer", customerSingUp)
        params.buildObj()
        android.util.Log.e("param==", "" + params.map)


        RestClient.getApiInterface(this@QuestionsActivity)
            .checkPolicies(params.objMap).enqueue(object : ResponseResolver<BaseModel>(this@QuestionsActivity, true, true) {
                override fun success(baseModel: BaseModel) {
                    val customer = CustomerModel()

                    // If parsing fails, customer.data stays null and the profile saved below has
                    // only emailStatus set.
                    try {
                        customer.data = baseModel.toResponseModel(CustomerData::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    Utils.saveCustomerInfo(this@QuestionsActivity, customer)

                    val customerModel = CustomerProfileData()
                    customerModel.id = customer.data?.id?.toString()
                    customerModel.personId = customer.data?.personId
                    customerModel.communityId = customer.data?.communityId
                    customerModel.email = customer.data?.email
                    customerModel.givenName = customer.data?.givenName
                    customerModel.image = customer.data?.image
                    // Marked "accepted" here without the email confirmation step, unlike the
                    // regular signup path.
                    customerModel.emailStatus = "accepted"
                    Dependencies.saveProfileData(this@QuestionsActivity, customerModel)

                    apiLoginViaPersonId()
                }

                override fun failure(apiError: APIError) {
                    Utils.snackBar(this@QuestionsActivity, apiError.message, (findViewById<RelativeLayout>(R.id.vHeaderAdditional)), 0)
                }
            })
    }

    /**
     * Sent as phone_verified: 1 when the flow was started as an OTP login, 0 otherwise.
     */
    private fun getVerificationType(): Int {
        return if (loginByOTP) 1 else 0
    }

    /**
     * Parses the signup response into UserData and saves it, then logs in. A parse failure is
     * printed and an empty model is saved.
     */
    private fun saveCustomerInfoToLocal(baseModel: BaseModel) {
        val userModel = CustomerModel()

        try {
            userModel.setUserData(baseModel.toResponseModel(UserData::class.java))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        Utils.saveUserInfo(this@QuestionsActivity, userModel)
        apiLoginViaPersonId()
    }

    /**
     * Logs in with the person id and session token read from Dependencies, so it runs only after
     * one of the signup paths has saved its response. On success it stores the customer in several
     * places, then chooses the next screen by login type.
     */
    fun apiLoginViaPersonId() {
        val params = CommonParams.Builder()
            .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
            .add("person_id", Dependencies.getPersonID(this@QuestionsActivity))
            .add("session_token", Dependencies.getSessionToken(this@QuestionsActivity))
            .add("device_type", "ANDROID")
            .add("device_token", Dependencies.getFcmToken(this@QuestionsActivity))
            .build()


        RestClient.getApiInterface(this@QuestionsActivity).loginViaPerSonID(params.map).enqueue(object : ResponseResolver<BaseModel>(this@QuestionsActivity, true, true) {
            override fun success(baseModel: BaseModel) {
                val model = CustomerModel()

                try {
                    model.data = baseModel.toResponseModel(CustomerData::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                saveProfileData(model)
                Utils.saveCustomerInfo(this@QuestionsActivity, model)
                Dependencies.saveCustomerInfo(this@QuestionsActivity, model)
                updateLablelConfig(model)

                // Email signups go home directly only when the config allows skipping email
                // confirmation; otherwise the confirmation dialog opens with screenType 2. OTP
                // signups always go home.
                if (!loginByOTP) {
                    Dependencies.saveLoginBy(this@QuestionsActivity, "EMAIL")
                    val skipEmailVerification = Dependencies.getConfig(this@QuestionsActivity).skipEmailConfirmation
                    if (skipEmailVerification!!) {
                        goToHome()
                    } else {
                        val emailConfirmationFragment = EmailConfirmationFragment()
                        val arg = Bundle()
                        arg.putInt("screenType", 2)
                        emailConfirmationFragment.arguments = arg
                        emailConfirmationFragment.show(this@QuestionsActivity.supportFragmentManager, "")
                    }
                } else {
                    Dependencies.saveLoginBy(this@QuestionsActivity, "OTP")
                    goToHome()
                }

            }

            override fun failure(apiError: APIError?) {
                Utils.snackBar(this@QuestionsActivity, apiError!!.message, 0)
            }
        })
    }

    private fun goToHome() {
        // Opens HomePageActivity through the shared Transition helper.
        Transition.transit(this@QuestionsActivity, HomePageActivity::class.java, true, null, true)
    }
}
