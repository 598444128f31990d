/*
 * Fragment for an email-first login step. onViewCreated reads the back flag, wires the click
 * listeners, shows each social-login button the config enables, and arms a long press that opens
 * build config. Continue validates the email and calls checkEmailExist. An empty result or any
 * failure leads to sign-up, and a known email branches on its status, where "accepted" moves on to
 * PasswordFragment. isBackToScreen is forwarded to every next screen, and a successful sign-up
 * (request 10) finishes the host activity.
 */
package com.talreRix.fragments.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.talreRix.R
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.Utility.ValidateClass
import com.talreRix.activity.LinkedInLoginActivity
import com.talreRix.activity.SignUpActivity
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.fragments.homepage.HomePageActivity
import com.talreRix.models.BaseModel
import com.talreRix.models.CustomerDetail.CustomerProfileData
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

import kotlinx.android.synthetic.main.fragment_login.*

class LoginByEmailFragment : SocialLoginHandler(), View.OnClickListener {
    // Set once in onViewCreated from the "is_back_sm_screen" argument and forwarded to the
    // sign-up, password and LinkedIn screens. It also decides whether skip returns to the previous
    // screen or opens home.
    private var isBackToScreen = false
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    var openBuildConfig = 0
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments!! assertion means the fragment must be created with an arguments bundle. A
        // missing flag defaults to false.
        isBackToScreen = arguments!!.getBoolean("is_back_sm_screen", false)
        setOnClickListener()
        // Both buttons start hidden and are shown below only when the config enables them.
        tvFacebook.visibility = View.GONE
        tvGmail.visibility = View.GONE
        // The host must be a LoginSignUpActivity, or this cast throws ClassCastException.
        socialLoginInit(baseActivity as LoginSignUpActivity)
        setBuildConfigMode()
        // Both flags are nullable and asserted with !!, so the config must supply them.
        if (Dependencies.getConfig(activity!!).isFacebookEnabled!!) {
            tvFacebook.visibility = View.VISIBLE
            connectWithTV.visibility = View.VISIBLE
        }
        if (Dependencies.getConfig(activity!!).googleLoginEnable!!) {
            tvGmail.visibility = View.VISIBLE
            connectWithTV.visibility = View.VISIBLE
        }
        if (Dependencies.getConfig(activity!!).privateMarketplace) {
            skipTV.visibility = View.GONE
            connectWithTV.visibility = View.GONE

        }

        // This check runs after the private-marketplace check, so with LinkedIn enabled
        // connectWithTV ends up visible even in a private marketplace.
        if (Dependencies.getConfig(activity!!).islinkedInEnable) {
            tvLinkedIn.visibility = View.VISIBLE
            connectWithTV.visibility = View.VISIBLE
        }
        // Private marketplaces offer no skip. Otherwise the label matches what onClick does with
        // isBackToScreen.
        if (Dependencies.getConfig(baseActivity!!).privateMarketplace) {
            skipTV.visibility = View.GONE
        } else {
            if (isBackToScreen) {
                skipTV.text = getString(R.string.back_to_home)
            } else {
                skipTV.text = getString(R.string.skip_to_home)
            }
        }
    }

    private fun setOnClickListener() {
        Utils.setOnClickListener(
            this,
            continueBT,
            tvFacebook,
            skipTV,
            tvGmail,
            tvLinkedIn
        )
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            // These ids come from the com.diet.customer R class, not the com.talreRix one used
            // for layouts, so both must resolve to the same ids.
            com.diet.customer.R.id.continueBT -> {
                apiCheckUserExist()
            }
            com.diet.customer.R.id.skipTV -> {
                // With the back flag set, the user returns to the screen that opened login instead
                // of starting the home page.
                if (isBackToScreen) {
                    activity!!.onBackPressed()
                } else {
                    Transition.startActivity(
                        baseActivity!!,
                        HomePageActivity::class.java,
                        true
                    )
                }
            }
            com.diet.customer.R.id.tvGmail -> {

                // This relies on googleUtil from the SocialLoginHandler base being set, and the !!
                // throws if it is null.
                googleUtil!!.login()
            }
            com.diet.customer.R.id.tvFacebook -> {
                goTofacebookLogin()
            }
            com.diet.customer.R.id.tvLinkedIn -> {
                val bundle = Bundle()
                bundle.putBoolean("is_back_sm_screen", isBackToScreen)
                // Request code 300 gets no handling in onActivityResult below, which reacts only
                // to 10.
                Transition.transitForResult(
                    activity!!,
                    LinkedInLoginActivity::class.java,
                    300, bundle
                )
            }


        }
    }

    // Validates the typed email, then asks the server whether it belongs to an account in this
    // community and routes on the answer. Empty or invalid input only shows a snackbar and sends
    // no request.
    private fun apiCheckUserExist() {
        Utils.hideSoftKeyboard(activity!!)
        // Trimming first makes an all-space entry count as empty.
        if (emailET.text?.trim().isNullOrEmpty()) {
            val message = getString(R.string.please_enter_email_id)
            Utils.snackBar(activity!!, message, emailET, 0)
            return
        }
        val validateClass = ValidateClass(activity!!)
        if (!validateClass.checkEmail(emailET, "", false)) {
            val message = getString(R.string.email_field_invalid)
            Utils.snackBar(activity!!, message, emailET, 0)
            return
        }
        // Locks the button and the field while the request is in flight, so it cannot be sent
        // twice and the text cannot change before the response reads it.
        progressStart()
        val params =
            CommonParams.Builder().add("email", emailET.text.toString()).add(
                "community_id",
                Keys.DeviceConst.COMMUNITY_ID
            ).build()
        val call = RestClient.getApiInterface(activity!!).checkEmailExist(params.map)

        call.enqueue(object : ResponseResolver<BaseModel>(activity!!, false, true) {
            override fun success(baseModel: BaseModel) {
                // The response can arrive after the fragment has left the screen. Touching its
                // views or activity then would crash, so the response is ignored.
                if (!this@LoginByEmailFragment.isAdded || this@LoginByEmailFragment.view == null) return
                Log.d("Success", baseModel.message)
                val data = baseModel.toResponseModel(CustomerProfileData::class.java)
                // The parsed data is passed to saveProfileData before branching, including when
                // the data is empty.
                Dependencies.saveProfileData(activity!!, data)
                // A data object serialised as "{}" is treated as no account for this email. The
                // user goes to sign-up under request code 10, which onActivityResult watches.
                if (baseModel.data.toString() == "{}") {
                    val bundle = Bundle()
                    bundle.putBoolean("is_back_sm_screen", this@LoginByEmailFragment.isBackToScreen)
                    Transition.transitForResult(
                        activity!!,
                        SignUpActivity::class.java,
                        10,
                        bundle
                    )
                } else {
                    val bundle = Bundle()
                    // The email is passed on only if it still validates. The field was disabled
                    // during the request, so it holds the text that was checked before sending.
                    if (validateClass.checkEmail(emailET, "", false)) bundle.putString(
                        "email",
                        emailET.text.toString()
                    )

                    // Only "accepted" moves on. A null status, or one not listed here, leaves the
                    // user on this form with no message.
                    data.emailStatus?.let {
                        when (it) {
                            "accepted" -> {
                                bundle.putBoolean(
                                    "is_back_sm_screen",
                                    this@LoginByEmailFragment.isBackToScreen
                                )
                                gotoPassword(bundle)
                            }
                            "pending_email_confirmation" -> {
                                val message =
                                    getString(R.string.kindly_confirm_your_email_by_visiting_your_email_inbox)
                                Utils.snackBar(
                                    activity!!,
                                    message,
                                    emailET,
                                    0
                                )
                            }
                            "banned" -> {
                                val message = getString(R.string.your_email_Id_has_been_banned)
                                Utils.snackBar(
                                    activity!!,
                                    message,
                                    emailET,
                                    0
                                )
                            }
                            "deleted_user" -> {
                                val message =
                                    getString(R.string.user_with_this_email_Id_has_been_deleted)
                                Utils.snackBar(
                                    activity!!,
                                    message,
                                    emailET,
                                    0
                                )
                            }
                            "pending_consent" -> {
                                val message =
                                    getString(R.string.your_email_has_a_pending_consent)
                                Utils.snackBar(
                                    activity!!,
                                    message,
                                    emailET,
                                    0
                                )
                            }

                        }
                    }
                }


                // Reached on every branch of a live response, including after sign-up was started,
                // so the form is unlocked again.
                progressStop()
            }

            // Any API failure also goes to sign-up under request code 10, carrying the back flag
            // and, when valid, the email.
            override fun failure(error: APIError) {
                if (!this@LoginByEmailFragment.isAdded || this@LoginByEmailFragment.view == null) return
                progressStop()
                val bundle = Bundle()
                bundle.putBoolean("is_back_sm_screen", this@LoginByEmailFragment.isBackToScreen)
                if (validateClass.checkEmail(emailET, "", false)) bundle.putString(
                    "email",
                    emailET.text.toString()
                )
                Transition.transitForResult(
                    activity!!,
                    SignUpActivity::class.java,
                    10,
                    bundle
                )
            }
        })
    }

    // Must be paired with progressStop, because the button and field stay disabled until it runs.
    private fun progressStart() {
        progressBr.visibility = View.VISIBLE
        continueBT.text = getString(R.string.please_wait)
        continueBT.isEnabled = false
        emailET.isEnabled = false
    }

    private fun progressStop() {
        progressBr.visibility = View.GONE
        continueBT.text = getString(R.string.continue_login)
        continueBT.isEnabled = true
        emailET.isEnabled = true
    }

    // The bundle carries the email and back flag into PasswordFragment, which replaces this
    // fragment in frame_login_signup.
    private fun gotoPassword(bundle: Bundle) {
        val passwordFragment = PasswordFragment()
        passwordFragment.arguments = bundle
        replaceFragment(passwordFragment, R.id.frame_login_signup, true)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 10 is the sign-up screen started above. If sign-up ends with RESULT_OK, the
        // whole host activity closes rather than returning to this form.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            baseActivity!!.finish()
        }
    }

    private fun setBuildConfigMode() {
        // requireView() throws before onCreateView has returned a view, which is why this is
        // called from onViewCreated. A long press on the fragment's root view opens build config.
        requireView().setOnLongClickListener(BuildConfigLongClickListener(this))
    }
}
