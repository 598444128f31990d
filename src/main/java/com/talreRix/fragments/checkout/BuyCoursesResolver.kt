/*
 * Handles the server reply to a course purchase. A direct booking finishes at once. Otherwise the
 * reply's transaction id is packed into a prepayment request with the total from the pay label's
 * tag and the course's currency, symbol and title. That request then opens the SDK payment view.
 * An error reply shows its message as a toast.
 */
package com.talreRix.fragments.checkout

import android.app.Activity
import android.widget.TextView

import com.sydedex.HippoConfig
import com.sydedex.HippoPrePaymentBuilder
import com.talreRix.R
import com.talreRix.models.BaseModel
import com.talreRix.models.TransactionResponse
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.ResponseResolver

class BuyCoursesResolver (

    val fragment: CheckoutFragment,
    private val directBooking: Boolean,
    val gatewayId: Int,
    activity: Activity?,
    isShowProgress: Boolean?,
    isShowRetryAlert: Boolean?,
) : ResponseResolver<BaseModel>(activity, isShowProgress, isShowRetryAlert) {
    override fun success(data: BaseModel) {
        // The reply is converted even for direct bookings, where its transaction id goes unused.
        val responseModel=data.toResponseModel(TransactionResponse::class.java)
        if (directBooking)
            fragment.coursesBookingDone()
       else{
            // The tag must already hold a String, since a null or non-String tag makes this cast
            // throw.
            val totalCost=fragment.view!!.findViewById<TextView>(R.id.payTV).tag as String
            val bulder: HippoPrePaymentBuilder.Builder = HippoPrePaymentBuilder.Builder().
            paymentGatewayId(gatewayId).amount(totalCost)
            .currency(fragment.coursesDetail!!.currency)
            .currencySymbol(fragment.coursesDetail!!.currencySymbols)
            .transactionId(responseModel.transactionId)
            .description("Payment for"+fragment.coursesDetail!!.title)
            .title(fragment.coursesDetail!!.title)
            .paymentType(3)
            .message("payment")
            val prepaymentBuilder = bulder.build()
            HippoConfig.getInstance().
            openPrePaymentView( fragment.baseActivity!! as Activity, prepaymentBuilder)
        }
    }


    override fun failure(error: APIError) {
        fragment.showToast(error.message)
    }
}
