/*
 * Runs OTP login for a phone number taken from the fragment arguments. On view creation it
 * requests an OTP at once, stores the returned otp_secret and starts a 60-second countdown on the
 * resend text. Verification starts from the button or when the field reaches five characters,
 * whether typed or filled by the SMS Retriever listener, and it does nothing until a send request
 * has stored a secret. A verified existing customer is saved and routed to the plan screen, back
 * to the caller or to home; anyone else is sent to SignUpActivity.
 */
package com.talreRix.fragments.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.example.yellorentals.appdata.AppManager
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.talreRix.R
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.activity.SignUpActivity
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.fragments.homepage.HomePageActivity
import com.talreRix.models.BaseModel
import com.talreRix.models.CustomerDetail.CustomerData
import com.talreRix.models.CustomerDetail.CustomerModel
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

import kotlinx.android.synthetic.main.fragment_ot.*

import org.json.JSONObject

class OTPFragment : BaseFragment() {
    /**
     * startTimer, verfifyOTPApi and onDestroyView all use this one timer, so each new countdown
     * cancels the previous one instead of running alongside it.
     */
    var timer: CountDownTimer? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_ot, container, false)
    }

    /**
     * phoneNo and code come from the arguments in onViewCreated and are passed on unchanged to
     * SignUpActivity when the number has no account.
     */
    private var phoneNo: String? = ""
    private var code: String? = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // arguments!! throws if the fragment was created without arguments, and a missing key
        // gives null here, which makes the !! on the next call throw.
        phoneNo = arguments!!.getString("phone_number")
        code = arguments!!.getString("code")
        sendOtpApi(code!!, phoneNo!!, true)
        onclicks(code, phoneNo)
        autofillOTP()
    }

    private fun onclicks(code: String?, phoneNo: String?) {

        // The code and the number follow the string resource, separated by one space.
        otpHeaderTV.text = getString(R.string.otp_sent ) + code + " " + phoneNo
        verfiyBT.setOnClickListener {
            // The button path rejects an empty field or fewer than five characters; anything else
            // goes to verfifyOTPApi.
            if (Utils.isEmpty(otpET.text.toString())) {
                Utils.snackBar(activity!!, "Please enter otp", otpET, 2)
            } else if (otpET.text.toString().length < 5) {
                Utils.snackBar(activity!!, "Please enter valid otp", otpET, 2)

            } else {
                verfifyOTPApi(otpET.text.toString())
            }
        }
        changePhone.setOnClickListener {
            activity!!.onBackPressed()
        }
        backIV.setOnClickListener {
            activity!!.onBackPressed()
        }
        resendText.setOnClickListener {
            // Clearing the field fires the text watcher with length 0, which does not trigger
            // verification.
            otpET.setText("")
            // A successful resend replaces otpSecret and restarts the countdown; a failed one
            // shows the error and navigates back.
            sendOtpApi(code!!, phoneNo!!, true)

        }
    }

    /**
     * Stays null until a send request returns status 200, and verfifyOTPApi returns early while it
     * is null.
     */
    private var otpSecret: String? = null

    override fun onDestroyView() {
        super.onDestroyView()
        if (timer != null) {
            timer!!.cancel()
            // Calling onFinish directly after cancel leaves resendText showing the coloured
            // "Resend" prompt instead of a frozen count.
            timer!!.onFinish()
        }
    }

    /* ************************** for otp autofill ************************* */
    internal val smsBroadcastReceiver by lazy {
        // lazy keeps one instance, so the receiver registered in autofillOTP is the same object
        // that onDestroy unregisters.
        SMSBroadcastReceiver()
    }

    private fun autofillOTP() {
        // Logs the same value that sendOtpApi sends to the server as appSignatures[0].
        Log.i("AppApplication", "appSignatures = ${AppSignatureHelper(activity!!).appSignatures}")
        val task: Task<Void> = SmsRetriever.getClient(activity!!).startSmsRetriever()
        task.addOnSuccessListener(object : OnSuccessListener<Void> {
            override fun onSuccess(aVoid: Void?) {
                // The task can complete after the fragment is detached; without this check,
                // activity!! below would throw.
                if (!isAdded) return
                val listener = object : SMSBroadcastReceiver.Listener {
                    override fun onSMSReceived(otp: String) {
                        // Setting the text fires the watcher below, so a five-character OTP is
                        // verified without any tap.
                        otpET.setText(otp)
                    }

                    // A retriever timeout is ignored, and the user can still type the code.
                    override fun onTimeOut() {}
                }
                smsBroadcastReceiver.injectListener(listener)
                activity!!.registerReceiver(
                    smsBroadcastReceiver,
                    IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
                )
            }
        })
        task.addOnFailureListener(object : OnFailureListener {
            override fun onFailure(it: Exception) {
                Toast.makeText(activity!!, "Problem to start listener", Toast.LENGTH_SHORT).show()
            }
        })
        otpET.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // The check fires only when the length becomes exactly 5, so pasting six or more
                // characters at once does not verify automatically.
                if (p0!!.length == 5) {
                    Utils.hideSoftKeyboard(activity!!)
                    verfifyOTPApi(otpET.text.toString())
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })
    }
    private fun startTimer(){
        timer?.cancel()
        // Runs for 60000 ms and ticks every 1000 ms. For example, l = 42000 shows "00:42 sec", and
        // l = 5000 shows "00:5 sec" with no zero padding.
        timer = object : CountDownTimer(60000, 1000) {
            override fun onTick(l: Long) {
                resendText.text = "00:" + l / 1000 + " sec"
            }

            override fun onFinish() {
                val text = "Did'nt receive code? Resend"
                val sp = SpannableString(text)
                val fcsRed = ForegroundColorSpan(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.colorAccent
                    )
                )
                // Indices 21 to 27 cover "Resend", the last six characters of the 27-character
                // text, so the indices must change whenever the text does.
                sp.setSpan(fcsRed, 21, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                resendText.text = sp
            }
        }.start()
    }

    private fun sendOtpApi(code: String, phone: String, loader: Boolean) {
        if (Utils.isEmpty(phone))
            Utils.snackBar(activity!!, "Please enter a phone number", otpET, 2)
        else if (phone.length < 6)
            // Numbers shorter than six characters are rejected before any request is made.
            Utils.snackBar(activity!!, "Please enter a valid number", otpET, 2)
        else {
            val params = CommonParams.Builder()
                .add("phone_no", "$code $phone")
                .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
                .add("appSignatures", AppSignatureHelper(activity!!).appSignatures[0])
                .build()
            val classCall = RestClient.getApiInterface(activity!!).otpLOGIN(params.map)
            classCall.enqueue(object : ResponseResolver<BaseModel>(activity!!, loader, true) {
                override fun success(baseModel: BaseModel?) {

                    // Any status other than 200 leaves otpSecret and the countdown unchanged.
                    if (baseModel!!.status == 200) {
                        // The data field is read by converting it to a string and parsing that as
                        // a JSON object.
                        val obj = JSONObject(baseModel.data.toString())
                        otpSecret = obj.optString("otp_secret")
                        startTimer()
                    }
                }

                override fun failure(error: APIError?) {
                    showToast(error!!.message)
                    // This runs for both the first send and a resend, so any send failure returns
                    // the user to the previous screen.
                    activity!!.onBackPressed()
                }
            })
        }

    }


    private fun verfifyOTPApi(otp: String) {
        // Without a secret from a successful send, verification silently does nothing.
        val secret = otpSecret ?: return
        timer?.cancel()
        // Stopping the countdown and showing the prompt at once lets the user resend right away if
        // verification fails.
        timer?.onFinish()
        val imm = baseActivity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // HIDE_IMPLICIT_ONLY hides the keyboard only if it was shown implicitly.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY)
        val params = CommonParams.Builder()
            .add("otp_secret", secret)
            .add("otp", otp)
            .add("device_type", "ANDROID")
            .add("device_token", Dependencies.getFcmToken(activity!!))
            .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
            .build()
        val classCall = RestClient.getApiInterface(activity!!).valiDateOTP(params.map)
        classCall.enqueue(object : ResponseResolver<BaseModel>(activity!!, true, true) {
            override fun success(baseModel: BaseModel?) {
                // A response with a non-200 status leads to no navigation and no message.
                if (baseModel!!.status == 200) {
                    val mCustomerModel = CustomerModel()
                    try {
                        mCustomerModel.data = baseModel.toResponseModel(CustomerData::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // A non-null personId marks an existing account; otherwise the user falls
                    // through to sign-up.
                    if (mCustomerModel.data != null && mCustomerModel.data!!.personId != null) {
                        Utils.saveCustomerInfo(activity!!, mCustomerModel)
                        Dependencies.saveCustomerInfo(baseActivity!!, mCustomerModel)
                        baseActivity!!.saveProfileInfo(mCustomerModel)
                        Dependencies.saveLoginBy(activity!!, "OTP")
                        baseActivity!!.updateLablelConfig(mCustomerModel)
                        AppManager.getInstance().setLanguage(
                            activity!!,
                            mCustomerModel.data!!.personLocale!!.androidIdent!!,
                            mCustomerModel.data!!.personLocale!!.name!!,
                            true, false
                        )
                        // The plan check applies only when the customer has subscription plans and
                        // the config does not allow skipping them; then an expired plan or no
                        // bought plan sends the user to goToPlanForSignup and stops here.
                        if (mCustomerModel.data!!.hasSubscriptionPlans!!
                            && !Dependencies.getConfig(baseActivity!!).allowSkipSubscription
                        ) {
                            if (mCustomerModel.data!!.subscriptionExpired) {
                                goToPlanForSignup()
                                return
                            } else if (!mCustomerModel.data!!.subscriptionPlanBought) {
                                goToPlanForSignup()
                                return

                            }
                        }
                        // When the caller asked for a result, RESULT_OK is returned and this
                        // activity closes instead of opening home.
                        if (arguments!!.getBoolean("is_back_sm_screen", false)) {
                            val returnIntent = Intent()
                            activity!!.setResult(Activity.RESULT_OK, returnIntent)
                            activity!!.finish()
                        } else {
                            val intent = Intent(activity!!, HomePageActivity::class.java)
                            // NEW_TASK with CLEAR_TASK empties the task, so Back from home cannot
                            // return to the login screens.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(intent)
                        }
                        return
                    }
                    val fragmentManager = fragmentManager!!
                    // Pops the top back-stack entry, if there is one, before sign-up opens.
                    if (fragmentManager.backStackEntryCount >= 1) {
                        fragmentManager.popBackStack()
                    }
                    val b = Bundle()
                    b.putString("phone_no", phoneNo)
                    b.putString("code", code)
                    // login_type true is passed to sign-up together with the number and code, and
                    // 21 is the request code for the result.
                    b.putBoolean("login_type", true)
                    Transition.transitForResult(
                        activity!!,
                        SignUpActivity::class.java,
                        21,
                        b,
                        false
                    )
                }
            }

            override fun failure(error: APIError?) {
                // On failure only a toast appears; the countdown was already stopped, so the
                // Resend prompt stays available.
                Toast.makeText(activity!!, error!!.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onDestroy() {
        try {
            // The receiver is registered only when the retriever starts successfully, so
            // unregistering an unregistered receiver throws IllegalArgumentException, which is
            // swallowed here.
            activity!!.unregisterReceiver(smsBroadcastReceiver)
        } catch (e: IllegalArgumentException) {
        }
        super.onDestroy()
    }
}
