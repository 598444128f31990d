package com.talreRix.fragments.mycourses.courses

import android.os.Handler
import com.google.gson.Gson
import com.sydedex.PrePaymentCallBack
import com.sydedex.model.payment.AddedPaymentGateway
import com.talreRix.Utility.Log
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Dependencies
import java.util.Locale

 /**
  * Receives Hippo payment events and collects the gateways that accept the course currency.
  */
 internal class CoursesDetailFragmentGetHipppoCallBack1(private val fragment: CoursesDetailFragment) :
        PrePaymentCallBack {

        override fun onPaymentSuccess() {

            Utils.forceLocale(fragment.activity!!, Locale(Dependencies.getLocale(fragment.activity!!)))
            // The flag is set before the delayed call, so a repeated success event within the
            // delay cannot book twice.
            if (!fragment.bookingDone) {
                fragment.bookingDone=true
                Handler().postDelayed({
                    fragment.bookingDone()
                },300)
            }
        }

        override fun onPaymentfailed() {
            fragment.goToFailedBooking()
        }

        override fun onMethodReceived(prepaymentList: List<AddedPaymentGateway>) {
            Log.v("List", "Data = ${Gson().toJson(prepaymentList)}")
            // Keeps only gateways whose allowed currencies contain the course currency
            // upper-cased; matching is case-sensitive on the gateway side.
            for (data in prepaymentList) {
                if (data.currencyallowed.contains(
                        fragment.coursesDetail?.coursesDetail!!.currency!!.toUpperCase()
                    )
                ) {
                    // Adds without clearing, so a second method callback appends duplicates.
                    fragment.paymentMethodSupported.add(data)
                }
            }
        }
    }
