package com.briteren

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.sydedex.CallData
import com.sydedex.HippoConfig
import java.util.UUID

/**
 * Entry point of the call library: keeps the app's call callbacks and the icon of the call
 * notification, and opens the call screen.
 */
class BriteRenConfig private constructor() {
    /**
     * Null until the app registers its callbacks. Until then, the no-argument setCallBackListener
     * does nothing.
     */
    private var callData: CallData? = null
    var pushIcon = android.R.drawable.sym_action_call
        private set

    fun setCallBackListener(callData: CallData) {
        this.callData = callData
    }

    /** Hands the kept callbacks to the chat, so that its call buttons reach them. */
    fun setCallBackListener() {
        callData?.let { HippoConfig.getInstance().setCallListener(it) }
    }

    fun setBriteRenPushIcon(icon: Int) {
        pushIcon = icon
    }

    /**
     * Opens the call screen calling [userId] ([fullname], [image]) on [channelId]; a null channel is
     * created by the call screen. Nothing happens when the call is not allowed.
     */
    fun onCallClick(
        context: Context?, callType: Int, channelId: Long?, userId: Long?, isAgentFlow: Boolean,
        isAllowCall: Boolean, fullname: String?, image: String?, myImagePath: String?
    ) {
        if (context == null || !isAllowCall) return
        // Only VIDEO_CALL asks for a video call. Every other callType value becomes an audio call.
        val type = if (callType == WebRTCCallConstants.VIDEO_CALL) WebRTCCallConstants.VIDEO else WebRTCCallConstants.AUDIO
        // Channel 0 makes the call screen create the conversation first. Each call gets a new
        // random transactionId, which that creation sends.
        val model = VideoCallModel(
            channelId ?: 0L, type, userId, fullname, image, myImagePath, isAgentFlow, UUID.randomUUID().toString()
        )
        val intent = Intent(context, FuguCallActivity::class.java).putExtra("videoCallModel", model)
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    companion object {
        /**
         * One instance for the whole process, created with the class.
         */
        private val instance = BriteRenConfig()

        fun getInstance() = instance
    }
}
