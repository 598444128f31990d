/*
 * Receives the prepayment callbacks and routes each to the checkout fragment by its checkoutType
 * (1 listing, 2 session, 3 course). On success it passes the locale from Dependencies to
 * Utils.forceLocale. It then uses the shared booking flag so the done handler is posted once, 300
 * ms later. On receiving gateways it rebuilds the fragment's supported list from those that allow
 * this checkout's currency.
 */
package com.talreRix.fragments.checkout

import android.os.Handler

import com.google.gson.Gson
import com.sydedex.PrePaymentCallBack
import com.sydedex.model.payment.AddedPaymentGateway
import com.talreRix.Utility.Log
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Dependencies

import java.util.Locale

import kotlin.jvm.internal.Ref

class BriteRenBack(
    private val fragment: CheckoutFragment,
    private val bookingDone: Ref.BooleanRef,
    private val currency:String
) :PrePaymentCallBack{
    override fun onPaymentSuccess() {
        val locale =
            Dependencies.getLocale(fragment.activity!!)
        val myLocale = Locale(locale)
        Utils.forceLocale(
            fragment.activity!!,
            myLocale
        )
        // The flag is shared by reference and never reset here, so any success callback after the
        // first posts nothing.
        if (!bookingDone.element) {
            bookingDone.element = true
            Handler().postDelayed(
                {
                    // 1 = listing, 2 = session, 3 = course
                    when(fragment.checkoutType){
                        1->fragment.listingBookingDoneDone()
                        2->fragment.sessionBookingDone()
                        3->fragment.coursesBookingDone()

                    }
                }, 300)
        }
    }

    override fun onPaymentfailed() {
        // A checkoutType outside 1 to 3 matches no branch, so nothing is called.
        when(fragment.checkoutType){
            1->fragment.listingBookingFailed()
            2->fragment.sessionBookingfailed()
            3->fragment.coursesBookingfailed()
        }
    }

    override fun onMethodReceived(prepaymentList: List<AddedPaymentGateway>) {
        fragment.paymentMethodSupported.clear()
        Log.v("List", "Data = " + Gson().toJson(prepaymentList))

        for (model in prepaymentList) {
            // Upper-casing lets a currency given as usd match an allowed entry of USD.
            if (model.currencyallowed.contains(currency.uppercase(Locale.getDefault())))
                fragment.paymentMethodSupported.add(model)
        }
    }
}
