// Stand-in for the chat SDK's com.sydedex.CallData: the listener the Application gives the chat for calls and events.
package com.sydedex

import android.content.Context
import org.json.JSONObject

interface CallData {
    fun trackEvent(category: String?, action: String?, label: String?)

    fun openDirectLink(
        context: Context?, roomId: String?, userName: String?, callType: String?, imagePath: String?,
        channelId: Long?, transactionId: String?, isAudioEnabled: Int, isVideoEnabled: Int
    )

    fun onNotificationReceived(context: Context?, data: JSONObject?)

    fun openMainScreen()

    fun screenOpened(screenName: String?)

    fun onGroupNotificationReceived(context: Context?, data: JSONObject?)

    fun networkStatus(status: Int)

    fun onCallBtnClick(
        context: Context?, callType: Int, channelId: Long?, userId: Long?, isAgentFlow: Boolean,
        isAllowCall: Boolean, fullname: String?, image: String?, myImagePath: String?
    )

    fun onExternalClick(
        context: Context?, callType: String?, userid: Long?, otherUserName: String?,
        fuguPeerChatParams: String?, otherUserImagePath: String?, myImagePath: String?
    )

    fun onConfNotificationReceived(context: Context?, data: JSONObject?)

    fun leaveGroupCall(context: Context?, transactionId: String?)

    fun onCallClick(
        context: Context?, callType: Int, channelId: Long?, userId: Long?, isAgentFlow: Boolean,
        isAllowCall: Boolean, fullname: String?, image: String?, myImagePath: String?
    )
}
