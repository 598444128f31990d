/*
 * Shows a subscription prompt whose texts depend on whether the stored customer's subscription has
 * expired and on the app config, and whose back, title and logout/skip controls are shown or
 * hidden according to the "callFrom" argument. The continue button asks the server for a
 * subscription link, turns it into a full URL carrying callFrom and id, and opens it with a view
 * intent. The logout/skip control either moves on to the home screen or asks to log out. Setup
 * needs non-null arguments, a base activity and stored customer info with data, as the code
 * dereferences all of them with !!.
 */
package com.talreRix.fragments.subscription

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.talreRix.R
import com.talreRix.Utility.Transition
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.dialog.AlertDialogSingleButton
import com.talreRix.fragments.homepage.HomePageActivity
import com.talreRix.models.BaseModel
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

class SubscriptionFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.subscription_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val config = Dependencies.getConfig(getBaseActivity()!!)
        // The logo is only loaded when a wide logo URL is configured; otherwise the layout's own
        // image stays.
        if (config.wideLogoUrl.isNotEmpty()) {
            Glide.with(activity!!)
                .load(Dependencies.getConfig(baseActivity!!).wideLogoUrl)
                .placeholder(R.drawable.vw_placeholder)
                .into(requireView().findViewById<ImageView>(R.id.logoIV))
        }
        val customerModel = Dependencies.getCustomerInfo(getBaseActivity()!!)
        // An expired subscription rewrites the membership and description texts. An active one
        // builds the description around config.ident and relabels the continue button as a plan
        // viewer.
        if (customerModel!!.data!!.subscriptionExpired) {
            requireView().findViewById<TextView>(R.id.memberShipTV).text = getString(R.string.you_subscription_has_expeired)
            requireView().findViewById<TextView>(R.id.descriptionTV).text = getString(R.string.please_chose_subscirption)
        } else {
            requireView().findViewById<TextView>(R.id.descriptionTV).text = getString(R.string.choose_a) + " " + config.ident + " " + getString(R.string.subscription_paln_text)
            requireView().findViewById<Button>(R.id.continueBT).text = getString(R.string.view_plans)
        }
        // Only the label changes here; the click handler below decides whether the control skips
        // or logs out.
        if (Dependencies.getConfig(getBaseActivity()!!).allowSkipSubscription) {
            requireView().findViewById<TextView>(R.id.logout).text = getString(R.string.skip)
        }
        // Signup shows logout/skip without back or title, profile shows back and title without
        // logout, and appointment, liveSession and Courses show back only. Any other value, such
        // as Splash, keeps the layout's default visibility.
        if (arguments!!.containsKey("callFrom") && arguments!!.getString("callFrom") == "Signup") {
            requireView().findViewById<ImageView>(R.id.backTv).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.titileTV).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.logout).visibility = View.VISIBLE
        } else if (arguments!!.containsKey("callFrom") && arguments!!.getString("callFrom") == "profile") {
            requireView().findViewById<ImageView>(R.id.backTv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.titileTV).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.logout).visibility = View.GONE
        } else if (arguments!!.containsKey("callFrom") && arguments!!.getString("callFrom") == "appointment" || arguments!!.containsKey("callFrom") && arguments!!.getString("callFrom") == "liveSession" || arguments!!.getString("callFrom") == "Courses") {
            requireView().findViewById<ImageView>(R.id.backTv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.titileTV).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.logout).visibility = View.GONE
        }
        requireView().findViewById<Button>(R.id.continueBT).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Customer info is read again at click time rather than reusing the copy from
                // setup. When purchasing is not allowed, the click does nothing.
                val customerModel = Dependencies.getCustomerInfo(getBaseActivity()!!)
                if (customerModel!!.data!!.allowPurchaseSubscription) {
                    getSubScriptionLink()
                }
            }
        })
        requireView().findViewById<TextView>(R.id.logout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Skipping only applies for Splash or Signup with allowSkipSubscription on. Every
                // other case, including a disabled skip, ends in the logout confirmation.
                if (arguments!!.containsKey("callFrom") && arguments!!.getString("callFrom") == "Splash" && Dependencies.getConfig(getBaseActivity()!!).allowSkipSubscription) {
                    gotoHome()
                } else if (arguments!!.getString("callFrom") == "Signup" && Dependencies.getConfig(getBaseActivity()!!).allowSkipSubscription) {
                    goToSetUpProfile()
                } else {
                    logoutDialog()
                }
            }
        })
        requireView().findViewById<ImageView>(R.id.backTv).setOnClickListener {
            baseActivity!!.onBackPressed()
        }
    }

    private fun logoutDialog() {
        AlertDialogSingleButton.doubleShow(activity!!, getString(R.string.are_you_sure_you_want), true, null)
    }

    private fun gotoHome() {
        Transition.transit(baseActivity!!, HomePageActivity::class.java, true, null, true)
    }

    private fun goToSetUpProfile() {
        // Opens HomePageActivity with the same call as gotoHome.
        Transition.transit(baseActivity!!, HomePageActivity::class.java, true, null, true)
    }

    private fun getSubScriptionLink() {
        // The request carries only the session token and locale.
        val commonParams = CommonParams.Builder()
                .add("session_token", Dependencies.getSessionToken(getBaseActivity()!!))
                .add("locale", Dependencies.getLocale(baseActivity!!)).build()

        RestClient.getApiInterface(getBaseActivity()).getSubscriptionLink(commonParams.map).enqueue(object : ResponseResolver<BaseModel>(getBaseActivity(), true, true) {
            override fun success(baseModel: BaseModel) {
                val subModule = baseModel.toResponseModel(SubModule::class.java)
                val domainString = Dependencies.getConfig(getBaseActivity()!!).domainString
                // A null link ends the success path silently, with no message and no navigation.
                if (subModule.subscriptions != null) {
                    // The server value is treated as relative and prefixed with the configured
                    // domain string; the scheme check below then runs on the combined text.
                    subModule.subscriptions = domainString + subModule.subscriptions
                    // Default to http when the link has no scheme
                    if (!subModule.subscriptions!!.startsWith("http://") && !subModule.subscriptions!!.startsWith("https://")) {
                        subModule.subscriptions = "http://" + subModule.subscriptions
                    }
                    // Both extra parameters are joined with "&", so they extend a query the link
                    // already carries. An id missing from the arguments becomes 0.
                    val url = subModule.subscriptions + "&callFrom=" + arguments!!.getString("callFrom") + "&id=" + arguments!!.getInt("id", 0)

                    // An implicit view intent hands the URL to whatever app handles it, normally a
                    // browser.
                    val launchBrowser = Intent("android.intent.action.VIEW", Uri.parse(url))
                    startActivity(launchBrowser)
                }
            }

            override fun failure(error: APIError) {
                // Failures only show the API error message as a toast; the screen stays as it is.
                showToast(error.message)
            }
        })
    }

    /**
     * Gson model for the link response, holding the single "subscriptions" string. It is mutable
     * because the success handler rewrites the value in place while building the URL.
     */
    class SubModule {
        @SerializedName("subscriptions")
        @Expose
        var subscriptions: String? = null
    }
}
