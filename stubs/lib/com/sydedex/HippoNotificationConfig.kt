// Stand-in for the chat SDK's com.sydedex.HippoNotificationConfig: chat pushes ("hippo_channel": a message of that
// conversation, "hippo_announcement": an announcement) are kept and shown as notifications.
package com.sydedex

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.sydedex.activity.CampaignActivity
import com.sydedex.activity.FuguChatActivity
import com.sydedex.model.FuguConversation

class HippoNotificationConfig {
    private var smallIcon = android.R.drawable.stat_notify_chat
    private var soundEnabled = false

    fun isHippoNotification(data: Map<String, String>) =
        data.containsKey(CHANNEL) || data.containsKey(ANNOUNCEMENT)

    fun setSmallIcon(icon: Int) {
        smallIcon = icon
    }

    fun setNotificationSoundEnabled(enabled: Boolean) {
        soundEnabled = enabled
    }

    fun showNotification(context: Context, data: Map<String, String>) {
        val title = data["title"] ?: ""
        val text = data["message"] ?: data[ANNOUNCEMENT] ?: ""
        val key = data[CHANNEL]
        val intent = if (key != null) {
            val conversation = FuguChatActivity.conversations[key] ?: FuguConversation().apply {
                transactionId = key
                label = title
            }
            FuguChatActivity.addMessage(conversation, "$title: $text")
            FuguChatActivity.intent(context, conversation)
        } else {
            CampaignActivity.announcements.add(if (title.isEmpty()) text else "$title\n$text")
            Intent(context, CampaignActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel("hippo", "Chat", NotificationManager.IMPORTANCE_DEFAULT))
        }
        val pendingIntent = PendingIntent.getActivity(
            context, (key ?: text).hashCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val builder = NotificationCompat.Builder(context, "hippo")
            .setSmallIcon(smallIcon)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
        if (soundEnabled) builder.setDefaults(NotificationCompat.DEFAULT_SOUND)
        manager.notify((key ?: text).hashCode(), builder.build())
    }

    companion object {
        private const val CHANNEL = "hippo_channel"
        private const val ANNOUNCEMENT = "hippo_announcement"

        /** Opens the conversation of the chat push the app was launched from, if any. */
        @JvmStatic
        fun handleHippoPushNotification(context: Context, bundle: Bundle?) {
            val conversation = FuguChatActivity.conversations[bundle?.getString(CHANNEL)] ?: return
            context.startActivity(FuguChatActivity.intent(context, conversation))
        }
    }
}
