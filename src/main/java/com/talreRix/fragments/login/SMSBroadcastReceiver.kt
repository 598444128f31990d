/*
 * Listens for SMS Retriever broadcasts and passes the result to one injected Listener. A
 * successful retrieval sends a five-character slice of the message, and a timeout calls onTimeOut;
 * other status codes are ignored.
 */
package com.talreRix.fragments.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

class SMSBroadcastReceiver : BroadcastReceiver() {

    interface Listener {
        fun onSMSReceived(otp: String)
        fun onTimeOut()
    }

    /**
     * Only one listener is held; broadcasts that arrive before injection, or after injecting null,
     * reach no one.
     */
    private var listener: Listener? = null
    fun injectListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
            val extras = intent.extras!!
            val status = extras[SmsRetriever.EXTRA_STATUS] as Status
            val statusCode = status.statusCode
            when (statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    // Get SMS message contents
                    val message = extras[SmsRetriever.EXTRA_SMS_MESSAGE] as String
                    // substring(4,9) takes the characters at indices 4 to 8, so "abcd12345xyz"
                    // gives "12345"; the message must be at least nine characters long.
                    listener?.onSMSReceived(message.substring(4,9))
                }
                CommonStatusCodes.TIMEOUT -> {
                    // Waiting for SMS timed out
                    listener?.onTimeOut()
                }
            }
        }
    }
}
