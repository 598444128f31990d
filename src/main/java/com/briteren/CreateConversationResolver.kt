/*
 * Handles the reply to a create-conversation request for a call activity. On success, unless the
 * call is hung up, it restarts the service timer and stores the new channel id on the call model
 * and in CommonData under the transaction id. It then shows the calling text. A failure only shows
 * the error as a toast.
 */
package com.briteren

import android.app.Activity
import android.widget.Toast
import com.sydedex.model.FuguCreateConversationParams
import com.sydedex.model.FuguCreateConversationResponse
import com.sydedex.retrofit.APIError
import com.sydedex.retrofit.ResponseResolver

class CreateConversationResolver(private val activity: FuguCallActivity,
                                 private val fuguCreateConversationParams: FuguCreateConversationParams,
                                 context: Activity,
                                 showProgress: Boolean?,
                                 isCancelable: Boolean?) : ResponseResolver<FuguCreateConversationResponse>(context, showProgress, isCancelable) {

    override fun success(t: FuguCreateConversationResponse?) {
        // A reply that arrives after hang-up changes nothing.
        if (!activity.isHungup) {
            activity?.videoCallService?.restartTimer()
            // A response without data or a channel id throws a NullPointerException here.
            val channel = t?.data?.channelId!!
            activity?.videoCallModel?.channelId = channel
            activity?.isConnecting = false
            activity?.runOnUiThread {
                activity?.tvCallTimer?.text = WebRTCCallConstants.CALLING
            }
            activity?.fetchIntentData("")
            CommonData.setChannelIds(fuguCreateConversationParams.transactionId, channel)
        }
    }

    override fun failure(error: APIError?) {
        Toast.makeText(activity, "" + error?.getMessage(), Toast.LENGTH_SHORT).show()
    }
}
