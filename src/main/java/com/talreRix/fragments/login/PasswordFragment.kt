/*
 * Runs the password step of an email login. It greets the stored profile with a name and avatar,
 * lets the user show or hide the password, and posts the credentials to the customer login
 * endpoint. onViewCreated first wires the click handlers, then reads the identifier from the
 * arguments and fills the header. On success the customer data is stored and the locale applied,
 * and the user goes to the subscription screen, back to the caller with RESULT_OK, or to the home
 * activity. progressStart and progressStop bracket each request so the form is locked while the
 * call is pending.
 */
package com.talreRix.fragments.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.example.yellorentals.appdata.AppManager
import com.talreRix.R
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.activity.ForgotPasswordActivity
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.fragments.homepage.HomePageActivity
import com.talreRix.fragments.subscription.SubscriptionFragment
import com.talreRix.models.BaseModel
import com.talreRix.models.CustomerDetail.CustomerData
import com.talreRix.models.CustomerDetail.CustomerModel
import com.talreRix.models.CustomerDetail.CustomerProfileData
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

class PasswordFragment : BaseFragment(), View.OnClickListener {

    /**
     * Sent as "email" in the login request; stays empty when the fragment has no arguments.
     */
    private var email = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_password, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached before the arguments are read; both steps look views up through
        // requireView(), which works here because onCreateView has already returned the inflated
        // layout.
        setOnClickListener()
        getBundleData()
    }

    private fun getBundleData() {

        if (arguments != null) {

            // "email" is tried first, and an empty result (a missing key included, since the
            // default is "") falls back to "username"; arguments holding only username="x"
            // therefore send email=x.
            email = requireArguments().getString("email","")
            if (email.isEmpty()){
                email = requireArguments().getString("username","")
            }
        }
        // Runs even without arguments, so the header is filled whenever profile data is stored.
        setInitialUI()
    }

    private fun setInitialUI() {
        // When no profile is stored it returns at once, leaving the greeting and image as the
        // layout defines them.
        val customerModel: CustomerProfileData = Dependencies.getProfileData(requireActivity()) ?: return

        requireView().findViewById<AppCompatTextView>(R.id.nameTV).also {
            // The greeting has no space after the comma, giving "Hi,<givenName>".
            val name = "Hi," + customerModel.givenName
            it.text = name
        }
        // Loads the image as a bitmap, caches the transformed resource on disk, shows the
        // placeholder while loading and crops the result to a circle.
        Glide.with(requireActivity()).asBitmap()
            .apply(
                RequestOptions().fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.drawable.ic_profile_placeholder)
                    .circleCrop()
            )
            .load(customerModel.image)
            .into(requireView().findViewById<ImageView>(R.id.userImage))

    }

    private fun setOnClickListener() {
        Utils.setOnClickListener(
            this,
            requireView().findViewById<Button>(R.id.btnContinue),
            requireView().findViewById<AppCompatImageView>(R.id.backIv),
            requireView().findViewById<TextView>(R.id.frogotPasswordTV),
            requireView().findViewById<AppCompatTextView>(R.id.showhidePwd)
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The ids here come from com.diet.customer.R while the views were looked up through
            // com.talreRix.R; a click is only handled when both resolve to the same id.
            com.diet.customer.R.id.showhidePwd -> {
                showHide()
            }

            // Both spellings of the back id lead to the same back press.
            com.diet.customer.R.id.backIV,
            com.diet.customer.R.id.backIv -> {
                requireActivity().onBackPressed()
            }

            com.diet.customer.R.id.btnContinue -> {
                apiSignIn()
            }
            com.diet.customer.R.id.frogotPasswordTV -> {
                Transition.startActivity(requireActivity(), ForgotPasswordActivity::class.java)
            }
        }
    }

    private fun showHide() {
        val tvShowHide: AppCompatTextView = requireView().findViewById(R.id.showhidePwd)
        // The visibility state is read from the toggle's own label: while it reads R.string.view,
        // the password is masked.
        if (tvShowHide.text == getString(R.string.view)) {
            tvShowHide.text = getString(R.string.hide)
            val editText = requireView().findViewById<AppCompatEditText>(R.id.passwordET)
            // A null transformation shows plain text; the caret is then put back at the end of the
            // input.
            editText.transformationMethod = null
            editText.setSelection((requireView().findViewById<AppCompatEditText>(R.id.passwordET)).text!!.length)
        } else {
            tvShowHide.text = getString(R.string.view)
            val editText = requireView().findViewById<AppCompatEditText>(R.id.passwordET)
            // Masks the input again and moves the caret to the end, as in the other branch.
            editText.transformationMethod = PasswordTransformationMethod()
            editText.setSelection((requireView().findViewById<AppCompatEditText>(R.id.passwordET)).text!!.length)
        }
    }

    private fun apiSignIn() {
        val passwordET = requireView().findViewById<AppCompatEditText>(R.id.passwordET)
        // An empty password only shows a snackbar under the Continue button and sends no request.
        if (Utils.isEmpty(passwordET.text.toString())) {
            Utils.snackBar(
                requireActivity(),
                getString(R.string.please_enter_password),
                requireView().findViewById<Button>(R.id.btnContinue),
                0
            )
            return
        } else {

            // The form is locked before the call, and because Continue is disabled a second tap
            // cannot start another request.
            progressStart()
            val params = CommonParams.Builder()
                .add("device_type", "ANDROID")
                .add("device_token", Dependencies.getFcmToken(requireActivity()))
                .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
                .add("email", email)
                .add("password", passwordET.text.toString())
                .build()
            RestClient.getApiInterface(requireActivity()).customerLOGIN(params.map)
                .enqueue(object : ResponseResolver<BaseModel>(requireActivity(), false, true) {
                    override fun success(responseModel: BaseModel) {
                        // The response can arrive after the fragment is detached or its view
                        // destroyed; returning early keeps requireActivity() and requireView()
                        // below from throwing.
                        if (!this@PasswordFragment.isAdded || this@PasswordFragment.view == null) return
                        progressStop()
                        // A conversion failure is only printed; the model is still saved and read
                        // below.
                        val customerModel: CustomerModel = CustomerModel().also {
                            try {
                                it.data = responseModel.toResponseModel(
                                    CustomerData::class.java
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // The same model is stored through both Utils and Dependencies, and the
                        // login method is recorded as "EMAIL".
                        Utils.saveCustomerInfo(requireActivity(), customerModel)
                        // baseActivity is non-null here; the guard above returns if the fragment is
                        // no longer attached when the response arrives.
                        Dependencies.saveCustomerInfo(baseActivity!!, customerModel)
                        Dependencies.saveLoginBy(requireActivity(), "EMAIL")
                        baseActivity!!.updateLablelConfig(customerModel)
                        // Switches the app language to the account's personLocale, asserting each
                        // nested value is non-null.
                        AppManager.getInstance()
                            .setLanguage(
                                requireActivity(),
                                customerModel.data!!.personLocale!!.androidIdent!!,
                                customerModel.data!!.personLocale!!.name!!,
                                true,
                                false
                            )
                        // The subscription gate applies only when the account has plans and the
                        // config forbids skipping. For example, hasSubscriptionPlans=true,
                        // allowSkipSubscription=false and subscriptionPlanBought=false open
                        // SubscriptionFragment and stop the rest of this flow.
                        if (customerModel.data!!.hasSubscriptionPlans!! && !Dependencies.getConfig(
                                baseActivity!!
                            ).allowSkipSubscription
                        ) {
                            if (customerModel.data!!.subscriptionExpired) {
                                goToPlan()
                                return
                            }

                            if (!customerModel.data!!.subscriptionPlanBought) {
                                goToPlan()
                                return
                            }
                        }
                        // When the caller set is_back_sm_screen=true, the activity finishes with
                        // RESULT_OK and an empty Intent; otherwise home opens. requireArguments()
                        // needs the fragment to have arguments at this point.
                        if (requireArguments().getBoolean("is_back_sm_screen", false)) {
                            val resultData = Intent()
                            requireActivity().setResult(Activity.RESULT_OK, resultData)
                            requireActivity().finish()
                        } else gotoHome()
                    }

                    override fun failure(error: APIError) {
                        // Same detachment guard as success; the form is unlocked before the server
                        // message is shown.
                        if (!this@PasswordFragment.isAdded || this@PasswordFragment.view == null) return
                        progressStop()
                        Utils.snackBar(
                            requireActivity(),
                            error.message,
                            requireView().findViewById<Button>(R.id.btnContinue),
                            0
                        )
                    }
                })
        }
    }

    private fun gotoHome() {
        // Forwards this fragment's own arguments to HomePageActivity.
        Transition.transit(requireActivity(), HomePageActivity::class.java, true, arguments, true)
    }


    private fun goToPlan() {
        val bundle = Bundle()
        // Both keys are set to "Splash" for SubscriptionFragment to read.
        bundle.putString("callFrom", "Splash")
        bundle.putString("session_token", "Splash")
        val fragment = SubscriptionFragment()
        fragment.arguments = bundle
        // The subscription screen is placed in the login container frame_login_signup.
        addFragment(fragment, R.id.frame_login_signup)
    }

    private fun progressStart() {
        requireView().findViewById<ProgressBar>(R.id.progressBr).visibility = View.VISIBLE
        // Hides the visibility toggle and disables the button, the forgot-password link and the
        // input, so nothing can change while the request is pending.
        requireView().findViewById<AppCompatTextView>(R.id.showhidePwd).visibility = View.GONE
        requireView().findViewById<Button>(R.id.btnContinue).text = getString(R.string.please_wait)
        requireView().findViewById<Button>(R.id.btnContinue).isEnabled = false
        requireView().findViewById<TextView>(R.id.frogotPasswordTV).isEnabled = false
        requireView().findViewById<AppCompatEditText>(R.id.passwordET).isEnabled = false
    }

    /**
     * Undoes every change made by progressStart and restores the button label to
     * R.string.continue_login.
     */
    private fun progressStop() {
        requireView().findViewById<ProgressBar>(R.id.progressBr).visibility = View.GONE
        requireView().findViewById<AppCompatTextView>(R.id.showhidePwd).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.btnContinue).text = getString(R.string.continue_login)
        requireView().findViewById<Button>(R.id.btnContinue).isEnabled = true
        requireView().findViewById<TextView>(R.id.frogotPasswordTV).isEnabled = true
        requireView().findViewById<AppCompatEditText>(R.id.passwordET).isEnabled = true
    }
}
