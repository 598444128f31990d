/*
 * Runs a two-step phone login on one screen. The user picks a dial code and enters a number, and a
 * successful send returns an otp_secret. The typed or SMS-retrieved code is then validated
 * together with that secret. showOTPView and showPhoneNumberView switch between the send panel and
 * the fill panel, and a 60-second CountDownTimer drives the resend label. At startup the SMS
 * Retriever is started, and on success a broadcast receiver writes the code into the OTP field,
 * whose text watcher then triggers verification. A validated user with a personId is saved and
 * sent to the questions screen; otherwise the number is handed to sign-up.
 */
package com.talreRix.fragments.login

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.mukesh.countrypicker.CountryPicker
import com.mukesh.countrypicker.CountryPickerListener
import com.talreRix.CustomView.OtpEditText
import com.talreRix.R
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.activity.SignUpActivity
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseActivity
import com.talreRix.models.BaseModel
import com.talreRix.models.CustomerDetail.CustomerData
import com.talreRix.models.CustomerDetail.CustomerModel
import com.talreRix.questions.QuestionsActivity
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

import org.json.JSONObject

/**
 * Acts as its own click listener for every button and as the country picker's listener, so onClick
 * and onSelectCountry are invoked by those views rather than called directly.
 */
class OtpLoginActivity : BaseActivity(), View.OnClickListener, CountryPickerListener {

    private lateinit var countryPicker:CountryPicker
    private val RECORD_REQUEST_CODE = 101
    /**
     * Created lazily on first access, which happens inside the retriever success callback;
     * onDestroy touches it only when the registration flag is set.
     */
    internal val smsBroadcastReceiver: SMSBroadcastReceiver by lazy { SMSBroadcastReceiver() }
    /**
     * Filled from the send response and sent back unchanged by verfifyOTPApi; it stays empty until
     * a send succeeds, and each resend overwrites it.
     */
    private var otpSecret: String=""
    private var receiverRegistered = false

    /**
     * Stays null until startTimer first runs from showOTPView; startTimer replaces it on every
     * send.
     */
    var timer: CountDownTimer? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp_login)
        setOnClickListener()
        val appSignatureHelper = AppSignatureHelper(this)
        // The same helper is queried again in sendOtpApi, where the first signature is sent to the
        // server with the phone number.
        Log.i("AppApplication", "appSignatures = " + appSignatureHelper.getAppSignatures())
        // startSmsRetriever returns a task at once; the outcome arrives only through the listeners
        // attached below.
        val task = SmsRetriever.getClient(this).startSmsRetriever()

        task.addOnSuccessListener(object : OnSuccessListener<Void> {
            override fun onSuccess(aVoid: Void?) {
                val otpListener = object : SMSBroadcastReceiver.Listener {
                    override fun onSMSReceived(otp: String) {
                        // Setting the text fires the field's afterTextChanged watcher, so a
                        // 5-character code verifies with no tap needed.
                        findViewById<OtpEditText>(R.id.otpET).setText(otp)

                    }

                    override fun onTimeOut() {

                    }
                }

                smsBroadcastReceiver.injectListener(otpListener)
                // The receiver is only registered if the retriever starts successfully, so
                // onDestroy only unregisters it when this flag is set.
                registerReceiver(
                    smsBroadcastReceiver,
                    IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
                )
                receiverRegistered = true

            }
        })

        task.addOnFailureListener(object : OnFailureListener {
            override fun onFailure(it: Exception) {
                Toast.makeText(this@OtpLoginActivity, "Problem to start listener", Toast.LENGTH_SHORT)
                    .show()
            }
        })


        val inputMethodManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // The 300 ms delay defers forcing the keyboard and focusing the phone field until after
        // onCreate returns.
        Handler().postDelayed({
           inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
            findViewById<EditText>(R.id.phoneNumberET).isFocusableInTouchMode = true
            findViewById<EditText>(R.id.phoneNumberET).requestFocus()
            // Puts the cursor at the start of the phone field.
            findViewById<EditText>(R.id.phoneNumberET).setSelection(0)
            }, 300)
        }


    override fun onDestroy() {
        super.onDestroy()
        if (receiverRegistered) {
            unregisterReceiver(smsBroadcastReceiver)
            receiverRegistered = false
        }
    }

    private fun setOnClickListener() {

        // Prefills the dial code shown in the label; onSelectCountry replaces it, and both send
        // and verify read it back from this label.
        findViewById<TextView>(R.id.tvCountryCode).text = Utils.getCountryDialCode(this)

        val views = arrayOf<View>(findViewById<LinearLayout>(R.id.rlCountryCode),
                findViewById<Button>(R.id.sendBtn),
                findViewById<TextView>(R.id.changePhone),
                findViewById<Button>(R.id.verfiyBT),
                findViewById<TextView>(R.id.resendTV),
                findViewById<ImageView>(R.id.backIV))

        // Routes clicks on all six views to onClick.
        Utils.setOnClickListener(this, *views)

        findViewById<OtpEditText>(R.id.otpET).addTextChangedListener(object : TextWatcher {
            // Clearing the field with setText("") also lands here with length 0, so resend and
            // showPhoneNumberView never trigger a verify.
            override fun afterTextChanged(otp: Editable?) {

                // Verify automatically once the full 5-digit code is entered
                if (otp!!.length == 5) {
                    Utils.hideSoftKeyboard(this@OtpLoginActivity)
                    verfifyOTPApi(findViewById<OtpEditText>(R.id.otpET).text.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.rlCountryCode -> {
                // A new picker is built on each tap; onSelectCountry dismisses the one stored in
                // countryPicker.
                countryPicker = CountryPicker.newInstance(getString(R.string.select_country))
                countryPicker.setListener(this)
                countryPicker.show(supportFragmentManager, "COUNTRY_PICKER")

            }
            R.id.sendBtn -> {

                // Reads the dial code and number from the views at click time, so edits made after
                // an earlier send are used.
                sendOtpApi(findViewById<TextView>(R.id.tvCountryCode).text.toString(),
                        findViewById<EditText>(R.id.phoneNumberET).text.toString())
            }

            R.id.changePhone -> {
                showPhoneNumberView()
            }

            R.id.backIV -> {
                onBackPressed()
            }

            R.id.verfiyBT -> {
                // An empty string gets "Please enter otp", "123" gets "Please enter valid otp",
                // and 5 or more characters go to verification.
                val otp: String = findViewById<OtpEditText>(R.id.otpET).text.toString()
                when {
                    Utils.isEmpty(otp) -> Toast.makeText(this, "Please enter otp", Toast.LENGTH_SHORT).show()
                    otp.length < 5 -> Toast.makeText(this, "Please enter valid otp", Toast.LENGTH_SHORT).show()
                    else -> verfifyOTPApi(findViewById<OtpEditText>(R.id.otpET).text.toString())
                }

            }

            R.id.resendTV -> {
                // Clearing first keeps a stale code from being verified while the new one is
                // pending; a successful send then calls showOTPView again, which restarts the
                // timer.
                findViewById<OtpEditText>(R.id.otpET).setText("")
                sendOtpApi(findViewById<TextView>(R.id.tvCountryCode).text.toString(),
                        findViewById<EditText>(R.id.phoneNumberET).text.toString())
            }


        }
    }

    private fun showPhoneNumberView() {
        val slideAnimation = AnimationUtils.loadAnimation(this, R.anim.left_in)
        // onFinish is called by hand because cancel does not run it, so the resend label switches
        // to the no-code message instead of freezing mid-countdown.
        timer!!.cancel()
        timer!!.onFinish()
        findViewById<LinearLayout>(R.id.otpSendLL).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.otpFillLL).visibility = View.GONE
        findViewById<TextView>(R.id.titleTV).text = ""
        findViewById<TextView>(R.id.titleTV).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.backIV).visibility = View.VISIBLE
        findViewById<OtpEditText>(R.id.otpET).setText("")
        findViewById<LinearLayout>(R.id.otpSendLL).startAnimation(slideAnimation)
        Utils.showSoftKeyboard(this, findViewById<EditText>(R.id.phoneNumberET))
        findViewById<EditText>(R.id.phoneNumberET).requestFocus()
    }

    private fun showOTPView() {
        // For example, dial code "+44" and number "7700900" give the otp_sent text followed by
        // "+44 7700900".
        findViewById<TextView>(R.id.otpHeaderTV).text =
                getString(R.string.otp_sent) +
                        findViewById<TextView>(R.id.tvCountryCode).text.toString() +
                        " " + findViewById<EditText>(R.id.phoneNumberET).text.toString()
        val slideAnimation = AnimationUtils.loadAnimation(this, R.anim.right_in)
        findViewById<OtpEditText>(R.id.otpET).requestFocus()
        findViewById<LinearLayout>(R.id.otpSendLL).visibility = View.GONE
        findViewById<LinearLayout>(R.id.otpFillLL).visibility = View.VISIBLE
        findViewById<TextView>(R.id.titleTV).text = getString(R.string.verify_otp)
        findViewById<TextView>(R.id.titleTV).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.backIV).visibility = View.GONE

        findViewById<LinearLayout>(R.id.otpFillLL).startAnimation(slideAnimation)
        // Each switch to the fill panel restarts the 60-second countdown from the top.
        startTimer()
        findViewById<OtpEditText>(R.id.otpET).requestFocus()
    }

    private fun sendOtpApi(dialCode: String, phoneNumber: String) {

        // An empty number or one shorter than 6 characters stops here with a toast: "12345" is
        // rejected and "123456" is sent.
        if (Utils.isEmpty(phoneNumber)) {
            Toast.makeText(this, "Please enter a phone number", Toast.LENGTH_SHORT).show()

        } else if (phoneNumber.length<6)
        {
            Toast.makeText(this, "Please enter a valid number", Toast.LENGTH_SHORT).show()
        }else {


            val params = CommonParams.Builder()
                    .add("phone_no", dialCode + " " + phoneNumber)
                    .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
                    .add("appSignatures",AppSignatureHelper(this).getAppSignatures()[0])
                    .build()

            RestClient.getApiInterface(this).otpLOGIN(params.map)
                    .enqueue(object : ResponseResolver<BaseModel>(this@OtpLoginActivity, true, true) {
                        override fun success(it: BaseModel) {
                            // Only status 200 switches to the fill panel; optString stores an
                            // empty secret when the data has no otp_secret key.
                            if (it.status == 200) {
                                showOTPView()
                                val jsonObject = JSONObject(it.data.toString())
                                otpSecret=jsonObject.optString("otp_secret")

                            }

                        }

                        override fun failure(apiError: APIError) {
                            Toast.makeText(this@OtpLoginActivity, apiError.message, Toast.LENGTH_SHORT).show()
                        }
                    })
        }
    }

    override fun onBackPressed() {
        // Hides the keyboard tied to the phone field before the default back handling closes the
        // screen.
        Utils.hideKeyboard(this,findViewById<EditText>(R.id.phoneNumberET))
        super.onBackPressed()
    }

    private fun verfifyOTPApi(otp: String) {

        val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Toggles the soft keyboard state before the request goes out.
        imm.toggleSoftInput(0, 1)


        // The secret is whatever the latest successful send stored, and the FCM token lets the
        // server tie the device to the account.
        val params=CommonParams.Builder()
                .add("otp_secret",otpSecret)
                .add("otp",otp)
                .add("device_type", "ANDROID")
                .add("device_token", Dependencies.getFcmToken( this))
                .add("community_id",Keys.DeviceConst.COMMUNITY_ID)
                .build()

        RestClient.getApiInterface(this).valiDateOTP(params.map)
                .enqueue(object :ResponseResolver<BaseModel>(this@OtpLoginActivity,true,true)
                {
                    override fun success(it: BaseModel) {
                        if (it.status == 200){

                            val verifyResponse = CustomerModel()
                            // If parsing throws, data stays null, so the flow falls into the
                            // sign-up branch below.
                            try {
                                verifyResponse.data = it.toResponseModel(CustomerData::class.java)
                            }catch (e:Exception)
                            {
                                e.printStackTrace()
                            }


                            // Both data and personId must be present to count as an existing
                            // customer; any other result is treated as a new user.
                            if (verifyResponse.data != null && verifyResponse.data?.personId != null) {
                                // Go to questions
                                Utils.saveCustomerInfo(this@OtpLoginActivity, verifyResponse)
                                saveProfileInfo(verifyResponse)
                                val intent = Intent(this@OtpLoginActivity, QuestionsActivity::class.java)
                                // Clearing the task means back from the questions screen does not
                                // return to this login flow.
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                startActivity(intent)

                            } else {

                                // Take name from user
                                val bundle = Bundle()
                                // Sign-up gets the raw number and dial code separately, plus
                                // login_type true, and is started for result with request code 21.
                                bundle.putString("phone_no", findViewById<EditText>(R.id.phoneNumberET).text.toString())
                                bundle.putString("code", findViewById<TextView>(R.id.tvCountryCode).text.toString())
                                bundle.putBoolean("login_type", true)
                                Transition.Transition.transitForResult(this@OtpLoginActivity, SignUpActivity::class.java, 21, bundle, false)
                                // Resets this screen to the send panel and clears the code, so
                                // returning from sign-up does not show a used OTP; the timer is
                                // non-null here because the fill panel was shown.
                                showPhoneNumberView()
                            }

                        }

                    }

                    override fun failure(apiError: APIError) {
                        Toast.makeText(this@OtpLoginActivity, apiError.message, Toast.LENGTH_SHORT).show()

                    }

                })
    }


    private fun startTimer() {
        timer?.cancel()
        // Counts down 60000 ms in 1000 ms ticks.
        timer = object: CountDownTimer(60000, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                // 45000 ms left shows "00:45 sec" and 5000 ms shows "00:5 sec", since the seconds
                // are not zero-padded; the first tick can show "00:60 sec".
                findViewById<TextView>(R.id.resendTV).text = "00:" + millisUntilFinished / 1000+" sec"
            }

            override fun onFinish() {
                val spannable = SpannableString(getString(R.string.if_you_didnt_receive_a_code))
                // Colors characters 31 through 36 of the resource string, since the end index 37
                // is exclusive.
                spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(this@OtpLoginActivity,
                        R.color.colorAccent)), 31, 37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.resendTV).text = spannable
            }
        }
        timer!!.start()

    }

    override fun onSelectCountry(name: String?, code: String?, dialCode: String?, flagDrawableResID: Int) {
        // Only the dial code is kept; the name, country code and flag arguments are not used.
        findViewById<TextView>(R.id.tvCountryCode).text=dialCode
        countryPicker.dismiss()
    }


}
