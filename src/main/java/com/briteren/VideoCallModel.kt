package com.briteren

import java.io.Serializable

/**
 * One call: its conversation channel (0 until one is created), the other party, and whether it is a
 * video or an audio call. Passed to the call screen as the "videoCallModel" extra.
 */
class VideoCallModel(
    var channelId: Long,
    var callType: String,
    var userId: Long?,
    var otherUserName: String?,
    var otherUserImage: String?,
    var myImagePath: String?,
    var isAgentFlow: Boolean,
    var transactionId: String
) : Serializable
