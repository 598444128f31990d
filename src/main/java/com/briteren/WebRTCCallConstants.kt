package com.briteren

/**
 * The call states shown on the call screen, the call types and the signal types of the call.
 */
object WebRTCCallConstants {
    /**
     * Shown as they are on the call screen and kept as the service's connectionModel.
     */
    const val CONNECTING = "Connecting..."
    const val CALLING = "Calling..."
    const val CONNECTED = "Connected"
    const val USER_BUSY = "User is busy"
    const val CALL_DECLINED = "Call declined"
    const val CALL_ENDED = "Call ended"

    /**
     * Compared with VideoCallModel.callType ignoring case.
     */
    const val VIDEO = "VIDEO"
    const val AUDIO = "AUDIO"

    /** The callType of BriteRenConfig.onCallClick that asks for a video call; any other is an audio call. */
    const val VIDEO_CALL = 2

    /**
     * The JSON key of a signal's type. The values below are compared exactly.
     */
    const val SIGNAL_TYPE = "video_call_type"
    const val VIDEO_OFFER = "VIDEO_OFFER"
    const val VIDEO_ANSWER = "VIDEO_ANSWER"
    const val SIGNAL_USER_BUSY = "USER_BUSY"
    const val CALL_REJECTED = "CALL_REJECTED"
    const val CALL_HUNG_UP = "CALL_HUNG_UP"
}
