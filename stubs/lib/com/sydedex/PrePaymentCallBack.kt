// Stand-in for the chat SDK's com.sydedex.PrePaymentCallBack: the payment methods and the result of a payment.
package com.sydedex

import com.sydedex.model.payment.AddedPaymentGateway

interface PrePaymentCallBack {
    fun onMethodReceived(prepaymentList: List<AddedPaymentGateway>) {}

    fun onPaymentMethodsReceived(methods: ArrayList<AddedPaymentGateway>) {}

    fun onPaymentSuccess() {}

    fun onPaymentfailed() {}
}
