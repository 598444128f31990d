/*
 * Decides where the app goes at launch. Once the view exists it requests the app config with the
 * community id, version and device type. It saves that config and applies a locale to both
 * AppManager and RestClient: the config's default locale when none is stored, otherwise the stored
 * one. When appVersionStatus is 0 and a person ID, a session token and an "accepted" profile email
 * status are all present, it logs in again by person ID. Otherwise, at status 0, it shows the
 * welcome flow. A successful login saves the customer and routes to the plan screen, the previous
 * screen or the home page.
 */
package com.talreRix.fragments.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.example.yellorentals.appdata.AppManager
import com.talreRix.R
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.dialog.AlertDialogSingleButton
import com.talreRix.fragments.homepage.HomePageActivity
import com.talreRix.fragments.tutorial.TutorialActivity
import com.talreRix.models.AppConfig.AppConfig
import com.talreRix.models.BaseModel
import com.talreRix.models.CustomerDetail.CustomerData
import com.talreRix.models.CustomerDetail.CustomerModel
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

class SplashFragment : BaseFragment() {


    /**
     * When true, a successful login that needs no plan purchase finishes this activity with
     * RESULT_OK instead of opening the home page; it starts false.
     */
    private var isBackToScreen: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The config request is asynchronous and its callback drives all later navigation, so
        // nothing here waits for it.
        apiFetchAppConfig()
        printHashKey(activity!!)

    }

    private fun apiFetchAppConfig() {
        val commonParams = CommonParams.Builder()
            .add("community_id", Keys.DeviceConst.COMMUNITY_ID).add("version", "2.4").add("device_type", "ANDROID")
            .build()
        val apiService = RestClient.getApiInterface(baseActivity)
        apiService.getAPPConfig(commonParams.map).enqueue(object : ResponseResolver<BaseModel>(baseActivity, false, true) {
                override fun success(baseModel: BaseModel) {
                    // The generic response is converted to AppConfig and saved before any locale
                    // or version check, so later reads of Dependencies.getConfig, such as the OTP
                    // and skip-subscription flags, see this response.
                    val configModel = baseModel.toResponseModel(AppConfig::class.java)

                    Dependencies.saveConfig(activity!!, configModel)
                    // A stored locale takes priority over the server default; the default's
                    // androidIdent and name are force-unwrapped only on this first-locale path.
                    if (!Dependencies.hasLocale(activity!!)) {
                        AppManager.instance.setLanguage(activity!!, configModel.defaultLocale!!.androidIdent!!, configModel.defaultLocale!!.name!!, false, false)
                        RestClient().setLocale(configModel.defaultLocale!!.name!!,activity!!)

                    }
                    else
                    {
                        AppManager.instance.setLanguage(activity!!, Dependencies.getLocale(activity!!), Dependencies.getStringLocale(activity!!), false, false)
                        RestClient().setLocale(Dependencies.getStringLocale(activity!!),activity!!)

                    }
                    // Only status 0 continues to login routing; any other value passes the
                    // message, the status itself and the store link to the update dialog, and no
                    // navigation happens here.
                    if (configModel.appVersionStatus == 0) {
                        // Example: a person ID and token are stored but emailStatus is "pending",
                        // so the welcome screen is shown; only when all three checks pass does the
                        // silent login run.
                        if (!Utils.isEmpty(Dependencies.getPersonID(activity!!))) {
                            if (!Utils.isEmpty(Dependencies.getSessionToken(activity!!))) {
                                if (Dependencies.getProfileData(activity!!).emailStatus == "accepted") {
                                    apiLoginViaPersonID()
                                }else{
                                    welcomeScreen()
                                }
                            }else{
                                welcomeScreen()
                            }
                        }else{
                            welcomeScreen()
                        }


                    }else{
                         AlertDialogSingleButton.versionUpdateDialog(activity!!, configModel.appVersionMessage, configModel.appVersionStatus, configModel.storeLink)
                    }
                }

                override fun failure(error: APIError) {
                    try {
                        // The snackbar is anchored to the splash logo; if the view is already gone
                        // the exception is swallowed and the user stays on the splash with no
                        // navigation.
                        Utils.snackBar(baseActivity!!, error.message,requireView().findViewById<ImageView>(R.id.splashLogo), 0)

                    } catch (e: Exception) {

                    }

                }

            })
    }






    /**
     * Shows the welcome screen.
     */
    private fun welcomeScreen() {
        // The first launch shows the tutorial, which saves it as seen and goes on to the login.
        if (!Dependencies.getAppTutorial(activity!!)) return Transition.transit(activity!!, TutorialActivity::class.java, true)
        // The tutorial was already seen, so the welcome buttons are placed in the login/sign-up
        // container.
        addFragment(WelcomeFragment(), R.id.frame_login_signup)
    }

    private fun goTOLoginScreen() {
        val bundle = Bundle()
        bundle.putBoolean("is_back_sm_screen", false)
        if (Dependencies.getConfig(activity!!).otpFlowEnabled) {
            val fragment = LoginOtpFragment()
            bundle.putString("signature", "Login")
            fragment.arguments = bundle
            addFragment(fragment, R.id.frame_login_signup)
        } else {
            val fragment = LoginByEmailFragment()

            fragment.arguments = bundle
            addFragment(fragment, R.id.frame_login_signup)
        }


    }

    /**
     * When user has logged in then go directly to the home screen.
     */
    private fun apiLoginViaPersonID() {
        // Reuses the stored person ID and session token as credentials; this call is only reached
        // after both were checked non-empty.
        val commonParams = CommonParams.Builder().add("community_id", Keys.DeviceConst.COMMUNITY_ID)
            .add("person_id", Dependencies.getPersonID(activity!!))
            .add("session_token", Dependencies.getSessionToken(activity!!)).add("device_type", "ANDROID")
            .build()
        val apiService =
            RestClient.getApiInterface(activity!!)
        apiService.loginViaPerSonID(commonParams.map).enqueue(object :
            ResponseResolver<BaseModel>(activity!!, false, true) {
            override fun success(baseModel: BaseModel) {

                // An empty model is built first so that a failed conversion is only logged,
                // leaving data unset in the model that is still saved.
                val customerModel = CustomerModel()
                try {
                    customerModel.data =
                        baseModel.toResponseModel(CustomerData::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Customer info is saved and the label config updated before any routing, so the
                // next screen reads the fresh profile.
                Utils.saveCustomerInfo(activity!!, customerModel)
                baseActivity!!.updateLablelConfig(customerModel)
                // Subscription check
                if (customerModel.data!!.hasSubscriptionPlans!!) {
                    //check for skip is enable
                    if (!Dependencies.getConfig(baseActivity!!).allowSkipSubscription) {
                        if (customerModel.data!!.subscriptionExpired||!customerModel.data!!.subscriptionPlanBought) {
                            goToPlanForSignup()
                        } else {
                            if (isBackToScreen) {
                                goBackToPrevious()
                            } else {
                                Transition.transit(activity!!, HomePageActivity::class.java, true, activity!!.intent.extras)

                            }
                        }
                    }  else{
                        if (isBackToScreen) {
                            goBackToPrevious()
                        } else {
                            Transition.transit(activity!!, HomePageActivity::class.java, true, activity!!.intent.extras)

                        }
                    }
                } else {
                    if (isBackToScreen) {
                        goBackToPrevious()
                    } else {
                        Transition.transit(activity!!, HomePageActivity::class.java, true, activity!!.intent.extras)

                    }
                }


            }

            // The stored session is left as is. If requireView throws, the catch skips both the
            // snackbar and welcomeScreen.
            override fun failure(error: APIError) {
                try {
                    Utils.snackBar(activity!!, error.message,requireView().findViewById<ImageView>(R.id.splashLogo), 0)
                    welcomeScreen()
                } catch (e: Exception) {

                }

            }
        })
    }

    /**
     * Hands RESULT_OK with an empty intent to whichever activity started this one for a result,
     * then closes it.
     */
    private fun goBackToPrevious() {
        val returnIntent = Intent()
        activity!!.setResult(Activity.RESULT_OK, returnIntent)
        activity!!.finish()
    }



}
