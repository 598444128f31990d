/*
 * Builds the phone-number login screen. onViewCreated wires the clicks, starts social login
 * through the host activity, and shows or hides the Facebook, Google, LinkedIn and skip options
 * from the app config. The continue button reads the dial code and number, checks the number's
 * length and, if it passes, swaps in OTPFragment with those values plus this fragment's own
 * arguments. The country picker writes its choice into the same TextView that continue reads.
 * LinkedIn and Google results come back through LoginSignUpActivity.onActivityResult.
 */
package com.talreRix.fragments.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.mukesh.countrypicker.CountryPicker
import com.mukesh.countrypicker.CountryPickerListener
import com.talreRix.R
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.activity.LinkedInLoginActivity
import com.talreRix.appdata.Dependencies
import com.talreRix.fragments.homepage.HomePageActivity

class LoginOtpFragment : SocialLoginHandler(), View.OnClickListener, CountryPickerListener {
    private lateinit var countryPicker: CountryPicker
    var isBackToScreen = false
    var openBuildConfig = 0
    private var otpSecret = ""
    private val RECORD_REQUEST_CODE = 101
    private val smsBroadcastReceiver by lazy { SMSBroadcastReceiver() }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_otp, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setOnClickListener()
        socialLoginInit(baseActivity as LoginSignUpActivity)
        // Arguments must be present or this throws. LoginSignUpActivity.goTOLogin always sets
        // them, and is_back_sm_screen decides whether skipTV goes back or goes to the home page.
        isBackToScreen = arguments!!.getBoolean("is_back_sm_screen", false)
        // Facebook and Gmail start hidden and are shown below only when enabled. Any enabled
        // provider makes connectWithTV visible, so the order of these checks matters: with
        // privateMarketplace on, an enabled LinkedIn still shows connectWithTV again afterwards.
        requireView().findViewById<View>(R.id.tvFacebook).visibility = View.GONE
        requireView().findViewById<View>(R.id.tvGmail).visibility = View.GONE
        if (Dependencies.getConfig(activity!!).isFacebookEnabled!!) {
            requireView().findViewById<View>(R.id.tvFacebook).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.connectWithTV).visibility=View.VISIBLE

        }
        if (Dependencies.getConfig(activity!!).googleLoginEnable!!) {
            requireView().findViewById<View>(R.id.tvGmail).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.connectWithTV).visibility=View.VISIBLE

        }
        if (Dependencies.getConfig(activity!!).privateMarketplace) {
            requireView().findViewById<View>(R.id.skipTV).visibility = View.GONE
            requireView().findViewById<View>(R.id.connectWithTV).visibility=View.GONE

        }
        if (Dependencies.getConfig(activity!!).islinkedInEnable) {
            requireView().findViewById<View>(R.id.tvLinkedIn).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.connectWithTV).visibility=View.VISIBLE

        }
        setBuildConfigMode()
        // In a private marketplace skipTV stays hidden. Otherwise its label reads back-to-home
        // when the screen was opened to return, else skip-to-home, matching the two paths in
        // onClick.
        if (Dependencies.getConfig(baseActivity!!).privateMarketplace){
            requireView().findViewById<View>(R.id.skipTV).visibility = View.GONE
        }else {
            if (isBackToScreen) {
                requireView().findViewById<TextView>(R.id.skipTV).text =
                    getString(R.string.back_to_home)
            } else {
                requireView().findViewById<TextView>(R.id.skipTV).text =
                    getString(R.string.skip_to_home)
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Ids here come from com.diet.customer.R while views are looked up through
            // com.talreRix.R; a branch only matches when both classes hold the same id values.
            com.diet.customer.R.id.countryCodeLL -> {
                countryPicker = CountryPicker.newInstance(getString(R.string.select_country))
                countryPicker.setListener(this)
                countryPicker.show(childFragmentManager, "COUNTRY_PICKER")
            }
            com.diet.customer.R.id.btnContinue -> {
                // tvCountryCode holds the device default set in setOnClickListener, or the dial
                // code from a later picker choice.
                val getCountryCode =
                    requireView().findViewById<TextView>(R.id.tvCountryCode).text.toString()
                val phoneNumber =
                    requireView().findViewById<EditText>(R.id.phoneNumberET).text.toString()
                sendOtpApi(getCountryCode, phoneNumber)
            }
            com.diet.customer.R.id.skipTV -> {
                // A return visit pops back to the previous screen; otherwise HomePageActivity is
                // started directly.
                if (isBackToScreen) {
                    activity!!.onBackPressed()
                } else {
                    Transition.startActivity(
                        baseActivity!!,
                        HomePageActivity::class.java, true
                    )
                }
            }
            com.diet.customer.R.id.tvFacebook -> {
                goTofacebookLogin()
            }
            com.diet.customer.R.id.tvGmail -> {
                // The sign-in result arrives in LoginSignUpActivity.onActivityResult under request
                // code 1001, which passes it back to this fragment's googleUtil.
                googleUtil!!.login()
            }
            com.diet.customer.R.id.tvLinkedIn -> {
                var bundle = Bundle()
                // Request code 300 is checked by LoginSignUpActivity, which finishes with
                // RESULT_OK when the LinkedIn screen returns OK.
                bundle.putAll(arguments)
                Transition.transitForResult(
                    activity!!,
                    LinkedInLoginActivity::class.java,
                    300,
                    bundle
                )
            }
        }
    }

    /**
     * Uses requireView, so it only works once the view exists; onViewCreated calls it first for
     * that reason.
     */
    private fun setOnClickListener() {
        requireView().findViewById<TextView>(R.id.tvCountryCode).text =
            Utils.getCountryDialCode(activity!!)
        Utils.setOnClickListener(
            this,
            requireView().findViewById(R.id.btnContinue),
            requireView().findViewById(R.id.countryCodeLL),
            requireView().findViewById(R.id.tvFacebook),
            requireView().findViewById(R.id.tvGmail),
            requireView().findViewById(R.id.skipTV),
            requireView().findViewById(R.id.tvLinkedIn)
        )
    }

    override fun onSelectCountry(
        name: String?,
        code: String?,
        dialCode: String?,
        flagDrawableResID: Int
    ) {
        // countryPicker is assigned in onClick before this listener is attached, so it is
        // initialized by the time a country is chosen.
        requireView().findViewById<TextView>(R.id.tvCountryCode).text = dialCode
        countryPicker.dismiss()
    }

    private fun sendOtpApi(getCountryCode: String, phoneNumber: String) {
        // Length counts characters as typed: "12345" is rejected with a toast, while "123456" goes
        // on to goToOtp. No request is sent from here.
        if (Utils.isEmpty(phoneNumber)) {
            Toast.makeText(activity!!, "Please enter a phone number", Toast.LENGTH_SHORT).show()
        } else if (phoneNumber.length < 6) {
            Toast.makeText(activity!!, "Please enter a valid number", Toast.LENGTH_SHORT).show()

        } else {
            goToOtp(phoneNumber, getCountryCode)
        }
    }

    private fun goToOtp(phone: String, getCountryCode: String) {
        Utils.hideSoftKeyboard(activity!!)
        val otpFragment = OTPFragment()
        val bundle = Bundle()
        bundle.putString("phone_number", phone)
        bundle.putString("code", getCountryCode)
        // Copied after the phone entries, so an argument named phone_number or code would replace
        // them. This is how is_back_sm_screen and is_from_sign_up reach OTPFragment.
        bundle.putAll(arguments)
        otpFragment.arguments = bundle
        replaceFragment(otpFragment, R.id.frame_login_signup, true)
    }

    private fun setBuildConfigMode() {
        // The listener is set on the fragment's root view, so a long press on that view opens the
        // build config screen.
        requireView().setOnLongClickListener(BuildConfigModeLongClickListener(this))
    }


}
