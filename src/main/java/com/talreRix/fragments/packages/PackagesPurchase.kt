/*
 * Sells a package through the Hippo payment flow. Construction fetches the available payment
 * gateways and keeps only those that allow the upper-cased currency. openPaymentMethod stores the
 * package and shows those gateways in a picker. Picking one requests a checkout transaction from
 * the server, then opens the Hippo prepayment view with that transaction id and the package price.
 * The callback registered at construction reports the outcome: success opens the done screen once,
 * and failure shows a toast.
 */
package com.talreRix.fragments.packages

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import com.google.gson.Gson
import com.sydedex.HippoConfig
import com.sydedex.HippoPrePaymentBuilder
import com.sydedex.PrePaymentCallBack
import com.sydedex.model.payment.AddedPaymentGateway
import com.talreRix.R
import com.talreRix.Utility.Log
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.activity.NextActivity
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseActivity
import com.talreRix.fragments.PaymentOptionFragment
import com.talreRix.models.BaseModel
import com.talreRix.models.TransactionResponse
import com.talreRix.models.product.PackagesData
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient
import java.util.ArrayList
import java.util.Locale

class PackagesPurchase private constructor(activity: Activity, currency: String) {
    /**
     * Empty until onMethodReceived arrives, so a picker opened earlier has nothing to offer.
     */
    private val paymentMethodSupported = ArrayList<AddedPaymentGateway>()
    /**
     * Overwritten by each openPaymentMethod call; goToBookingDone sends whichever package was
     * stored last.
     */
    var packageData: PackagesData = PackagesData()
    var baseActivity: BaseActivity? = null
    var currency: String? = null

    init {
       // The activity must be a BaseActivity, or this cast throws ClassCastException.
       baseActivity = activity as BaseActivity
       this.currency = currency

       getHipppoCallBack(currency)

    }

    companion object {
        @Volatile
        private var mInstance: PackagesPurchase? = null

        @JvmStatic
        fun newInstance(activity: Activity,currency: String):PackagesPurchase{
            return PackagesPurchase(activity, currency)
        }
    }

    private fun getHipppoCallBack(currency: String) {
        // Captured by the callback object, so the flag lasts for this instance's whole lifetime,
        // not just one call.
        var bookingDone = false
        HippoConfig.getInstance().getPaymentMethods(baseActivity!!, object : PrePaymentCallBack {
            override fun onPaymentSuccess() {
                val langCode = Dependencies.getLocale(baseActivity!!)
                val locale = Locale(langCode)
                // Reapplies the locale stored in Dependencies to the activity before any screen
                // change.
                Utils.forceLocale(baseActivity!!, locale)
                // only the first success callback opens the done screen
                if (!bookingDone) {
                    bookingDone = true
                    // Posted to the current thread's looper, so the done screen opens 300 ms after
                    // the success callback returns.
                    Handler().postDelayed({ goToBookingDone() }, 300)
                }
            }

            override fun onPaymentfailed() {
                goToBookingfaild()

            }

            override fun onMethodReceived(prepaymentList: List<AddedPaymentGateway>) {
                // Clearing first makes a repeated delivery replace the list instead of duplicating
                // entries.
                paymentMethodSupported.clear()
                Log.v("List", "Data = " + Gson().toJson(prepaymentList))
                for (add in prepaymentList) {
                    // For example, currency "usd" becomes "USD", so a gateway whose
                    // currencyallowed contains "USD" is kept and others are dropped.
                    if (add.currencyallowed.contains(currency.uppercase(Locale.getDefault()))) {
                        paymentMethodSupported.add(add)
                    }
                }
            }
        })
    }
    private fun goToBookingDone(){
        val bundle = Bundle()
        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.PACKAGES_DONE)
        bundle.putSerializable("product_detail", packageData)
        // Inside NextActivity the done fragment goes into frame_next. Any other activity launches
        // NextActivity for a result with the same bundle.
        if (baseActivity is NextActivity) {
            val fragment = PackageDoneFragment()
            fragment.arguments = bundle
            val fragmentManager = baseActivity!!.supportFragmentManager
            baseActivity!!.addFragmentToActivity(fragmentManager, fragment, R.id.frame_next)
        } else {
            Transition.transitForResult(baseActivity!!, NextActivity::class.java, Keys.SCREEN_TYPES.PACKAGES_DONE, bundle, true)
        }
    }
    private fun goToBookingfaild(){
        baseActivity!!.showToast("Payment failed")
    }
    fun openPaymentMethod(packageData: PackagesData) {
        this.packageData=packageData
        val fragment = PaymentOptionFragment(paymentMethodSupported)
        fragment.show(baseActivity!!.supportFragmentManager, "")
        fragment.selectionCallBack(object :
            PaymentOptionFragment.paymentSelectionCallBack {
            override fun paymentSelect(selected: AddedPaymentGateway) {
                // The !! throws if the chosen gateway has no id.
                var gatewayId = selected.gatewayId!!
                getPackageTrasationId(gatewayId, currency,packageData)
            }
        })
    }
    /**
     * Asks the server to create a checkout for the package, then uses the returned transaction id
     * to start the gateway payment. The session token and timezone offset come from the activity.
     */
    private fun getPackageTrasationId(gatewayId: Int, currency: String?, packageData: PackagesData) {
        val params = CommonParams.Builder()
            .add("session_token", Dependencies.getSessionToken(baseActivity!!))
            .add("package_id", packageData.id.toString())
        params.add("offset", baseActivity!!.currentTimezoneOffset)
        val call = RestClient.getApiInterface(baseActivity!!).packagesCheckout(params.map)
        call.enqueue(object : ResponseResolver<BaseModel>(baseActivity!!, true, true) {
            override fun success(body: BaseModel) {
                val result = body.toResponseModel(
                    TransactionResponse::class.java
                )
                val builder = HippoPrePaymentBuilder.Builder()
                    .paymentGatewayId(gatewayId)
                    .amount(packageData.price!!.toString())
                    .currency(currency)
                    .currencySymbol(packageData.currencySymbol)
                    .transactionId(result.transactionId)
                    .description("Payment for "+packageData.title)
                    .title(packageData.title)
                    .paymentType(4)
                    .message("payment").build()
                // The result arrives later through the callback registered in getHipppoCallBack.
                HippoConfig.getInstance().openPrePaymentView(baseActivity, builder)
            }

            override fun failure(error: APIError) {
                // On failure the prepayment view is never opened. Only the server's error message
                // is shown.
                baseActivity!!.showToast(error.message)
            }
        })
    }
}
