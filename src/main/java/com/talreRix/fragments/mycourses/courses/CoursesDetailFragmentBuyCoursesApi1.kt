package com.talreRix.fragments.mycourses.courses

import android.app.Activity
import com.sydedex.HippoConfig
import com.sydedex.HippoPrePaymentBuilder
import com.talreRix.models.BaseModel
import com.talreRix.models.TransactionResponse
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.ResponseResolver

/**
 * Handles the buy-course response: a free course completes the booking at once, a paid one opens
 * the Hippo pre-payment screen.
 */
internal class CoursesDetailFragmentBuyCoursesApi1(
    private val fragment: CoursesDetailFragment,
    private val isFree: Boolean,
    private val gatewayId: Int,
    activity: Activity?,
    shouldShowLoader: Boolean?,
    shouldCancellable: Boolean?
) : ResponseResolver<BaseModel>(activity, shouldShowLoader, shouldCancellable) {

    override fun success(baseModel: BaseModel) {

        // The transaction id is read before the free check, so the response is parsed even when a
        // free booking never uses it.
        val response = baseModel.toResponseModel(TransactionResponse::class.java)

        if (isFree) {
            this.fragment.bookingDone()
            return
        }

        // Paid path only; throws if the fragment has no loaded course detail.
        val coursesDetail = this.fragment.coursesDetail?.coursesDetail!!

        HippoConfig.getInstance().openPrePaymentView(

            fragment.baseActivity!!,
            HippoPrePaymentBuilder.Builder()
                .paymentGatewayId(gatewayId)
                .amount(coursesDetail.price.toString())
                .currency(coursesDetail.currency)
                .currencySymbol(coursesDetail.currencySymbols)
                .transactionId(response.transactionId)
                .description("Payment for${coursesDetail.title}")
                .title(coursesDetail.title)
                .paymentType(3)
                .message("payment")
                .build())
    }


    override fun failure(error: APIError) {
        fragment.showToast(error.message)

    }

}
