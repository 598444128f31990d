/*
 * Immutable data class pairing a flag, an id and a VideoCallModel.
 */
package com.briteren.model

import com.briteren.VideoCallModel

data class OnCreateChannel(
    val isChannel: Boolean,
    val channelId: Long,
    val videoCallModel: VideoCallModel
)
