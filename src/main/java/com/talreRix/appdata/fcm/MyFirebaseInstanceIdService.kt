/*
 * Receives Firebase Cloud Messaging pushes and token updates, and turns them into in-app
 * broadcasts or tray notifications. A caller registers an FCMTokenInterface through setCallback,
 * which asks Firebase for the current token. It also keeps the callback in companion state, so
 * onNewToken can deliver one refreshed token and then drop it. For a logged-in user,
 * onMessageReceived passes payloads that HippoNotificationConfig recognises to that class. It
 * sends the rest through resolvePushNotification, which maps the data to a Notification with Gson,
 * and then to sendMyNotification. sendMyNotification reads the app's foreground state to choose a
 * local broadcast, a screen intent from foregroundIntent, or the home page.
 */
package com.talreRix.appdata.fcm

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Handler

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.example.yellorentals.appdata.AppManager
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.sydedex.HippoNotificationConfig
import com.talreRix.R
import com.talreRix.Utility.Log
import com.talreRix.activity.NextActivity
import com.talreRix.appdata.Constants
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.fragments.homepage.HomePageActivity
import com.talreRix.models.notification.Notification

import org.json.JSONObject

class MyFirebaseInstanceIdService : FirebaseMessagingService() {

    companion object {
        /**
         * Handler() binds to the Looper of the thread that first loads the companion, so that
         * thread must have one; startHandler and clearHandler share this handler.
         */
        private val handlerOs: Handler = Handler()
        /**
         * Set by setCallback and cleared by onNewToken after one delivery, so a token refresh
         * reaches a registered callback at most once.
         */
        private var fcmTokenCallback: FCMTokenInterface? = null
        private val TAG = "MyFirebaseIIDService"
        private val channelId = "notification_channel"
        private var mNotificationManager: NotificationManager? = null
        private var notificationChannel: NotificationChannel? = null
        private var appStatus: Constants.AppStatus? = null

        fun setCallback(callback: FCMTokenInterface, mContext: Context) {
            try {
                // The listener is tied to the Activity and is removed when that Activity stops; if
                // mContext is not an Activity, the cast throws, the catch only logs it, and the
                // callback is still stored below.
                FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener(mContext as Activity) { instanceIdResult ->
                    val newToken = instanceIdResult.token
                    Log.d("newToken", newToken)
                    // Null or empty tokens are dropped silently; nothing in this class calls
                    // onFailure.
                    if (newToken != null && newToken.isNotEmpty()) {
                        callback.onTokenReceived(newToken)
                    }

                }
            } catch (e: Exception) {
                android.util.Log.v("SetCallback EXP= ", e.toString())
            }

            // Stored even when the fetch above succeeds, so the same callback can also receive a
            // later token from onNewToken.
            MyFirebaseInstanceIdService.fcmTokenCallback = callback
            MyFirebaseInstanceIdService.startHandler()
        }

        private fun startHandler() {
            // Timeout placeholder; the posted task does nothing
            MyFirebaseInstanceIdService.handlerOs.postDelayed({
            }, 10000)
        }

        /**
         * Removes every pending callback and message on the shared handler, not only the task from
         * startHandler.
         */
        private fun clearHandler() {
            MyFirebaseInstanceIdService.handlerOs.removeCallbacksAndMessages(null)
        }

        /**
         * Uses the cached manager when one is set, otherwise the system service; cancelAll removes
         * every notification this app has posted, and any failure is only printed.
         */
        fun clearNotification(context: Context) {
            try {
                if (mNotificationManager != null)
                    mNotificationManager!!.cancelAll()
                else
                    (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                        .cancelAll()

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.e("NEW_TOKEN", token)
        // Only a callback still waiting from setCallback is told; it is then cleared along with
        // pending handler work, so later tokens are only logged.
        if (MyFirebaseInstanceIdService.fcmTokenCallback != null) {
            MyFirebaseInstanceIdService.fcmTokenCallback!!.onTokenReceived(token)
            MyFirebaseInstanceIdService.fcmTokenCallback = null
            MyFirebaseInstanceIdService.clearHandler()
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Log.d("Message",remoteMessage.data.toString())
        super.onMessageReceived(remoteMessage)
        // Messages that arrive while no user is logged in are dropped without any notification.
        if (Dependencies.isUserLogin(this)) {
            val config = HippoNotificationConfig()
            // Payloads that HippoNotificationConfig claims are shown by it, with this app's small
            // icon and sound.
            if (config.isHippoNotification(remoteMessage.data)) {
                config.setSmallIcon(R.mipmap.ic_notif)
                config.setNotificationSoundEnabled(true)
                config.showNotification(applicationContext, remoteMessage.data)
            } else {
                resolvePushNotification(remoteMessage)
            }
        }

    }

    private fun resolvePushNotification(remoteMessage: RemoteMessage) {
        val gson = Gson()
        val obj: JSONObject
        // The data map holds string keys and values; it is turned into a JSON string so Gson can
        // build a Notification from it.
        obj = JSONObject(remoteMessage.data as Map<*, *>)
        Log.e("obj==", "" + obj)
        val requestobj = gson.fromJson<Notification>(obj.toString(), Notification::class.java)

        sendMyNotification(remoteMessage, requestobj)

    }

    private fun sendMyNotification(remoteMessage: RemoteMessage, notification: Notification) {
        // Read fresh for each message; it decides between a specific screen and the home page.
        appStatus = AppManager.getInstance().appStatus;
        val context: Context = this
        // Type 11 never reaches the tray: in the foreground it only sends the local
        // "notification_booking" broadcast, and in any other state it is dropped.
        if (notification.notificationType.toString() == "11") {

            if (appStatus == Constants.AppStatus.IN_FOREGROUND) {
                val intent = Intent("notification_booking")
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
            }
        } else {
            // Both !! require saved customer info with data; the stored unread count rises by one
            // for each tray notification and is saved before the notification is built.
            val customerInfo = Dependencies.getCustomerInfo(context)!!
            val userInfo = customerInfo.data!!
            userInfo.notificationCount = userInfo.notificationCount + 1
            Dependencies.saveCustomerInfo(context, customerInfo)
            val bundle = Bundle()
            val intent: Intent

            // Foreground pushes open the screen chosen by foregroundIntent; otherwise the home
            // page receives the whole Notification under "notification_data".
            if (appStatus == Constants.AppStatus.IN_FOREGROUND) {
                intent = foregroundIntent(notification)

            } else {
                intent = Intent(context, HomePageActivity::class.java)
                bundle.putSerializable("notification_data", notification)
                intent.putExtras(bundle)

            }
            // If the target activity is already in the task, the activities above it are finished
            // and it receives this intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // The request code is the type, like the notification id below, so each notification
            // in the tray keeps its own PendingIntent and a newer push of a type brings its own
            // extras; FLAG_ONE_SHOT makes it fire once.
            val pendingIntent = PendingIntent.getActivity(
                context, notification.notificationType!! /*Request code*/, intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT
            )
            val id = "Default"
            var notificationBuilder = NotificationCompat.Builder(context, id)
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
                .setSmallIcon(R.mipmap.ic_notif)
                .setContentTitle(remoteMessage.data["title"]!!)
                .setContentText(remoteMessage.data["text_message"]!!)
                .setAutoCancel(true)
                .setPriority(5)
                .setChannelId(id)
                .setContentIntent(pendingIntent)

            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Channels exist only from Android 8; creating one again with an existing id leaves
            // its importance as first set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationChannel = NotificationChannel(
                    id,
                    "Default channel",
                    NotificationManager.IMPORTANCE_HIGH
                )
                notificationManager.createNotificationChannel(notificationChannel)
            }
            // Using the type as the id means a newer push of the same type replaces the earlier
            // one in the tray; for example, two type 7 pushes leave one notification.
            notificationManager.notify(notification.notificationType!!, notificationBuilder.build())
        }

    }

    /**
     * Builds the tap intent for a foreground push from its type; meta must be a JSON object string
     * that holds the key for that type, or getInt throws JSONException.
     */
    fun foregroundIntent(notificationData: Notification): Intent {
        var obj2: JSONObject
        val bundle = Bundle()
        var intent: Intent? = null

        // The type is compared as text, so a null type becomes "null" and falls to the else
        // branch.
        when ("${notificationData.notificationType}") {

            "3", "6", "7", "17" -> {
                obj2 = JSONObject(notificationData.meta.toString())
                val transactionId = obj2.getInt("transaction_id")
                Log.e("transactionID==", "" + transactionId)
                bundle.putString("bookingId", transactionId.toString())
                bundle.putInt(
                    "profileScreenOpen",
                    Keys.SCREEN_TYPES.BOOKING_DETAIL
                )
                intent = Intent(this, NextActivity::class.java)
                intent.putExtras(bundle)
            }
            "18", "19" -> {
                // Types 18 and 19 also tell any listening screen to refresh sessions at once,
                // before the tray notification is shown.
                val intent1 = Intent("session_refresh")
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent1)

                obj2 = JSONObject(notificationData.meta.toString())
                val session_id = obj2.getInt("session_id")
                bundle.putInt(
                    "profileScreenOpen",
                    Keys.SCREEN_TYPES.SESSION_DETAIL
                )
                // session_id travels as an int, unlike bookingId above, which is a string.
                bundle.putBoolean("isBuy", true)
                bundle.putInt("session_id", session_id)
                intent = Intent(this, NextActivity::class.java)
                intent.putExtras(bundle)
            }

            "8" -> {
                obj2 = JSONObject(notificationData.meta.toString())
                val courseId = obj2.getInt("course_id")
                bundle.putInt("product_id", courseId)
                bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.MY_COURSEDETAIL)
                intent = Intent(this, NextActivity::class.java)
                intent.putExtras(bundle)
            }

            else -> {
                // Any other type opens the home page with the whole Notification, as in the
                // background.
                intent = Intent(this, HomePageActivity::class.java)
                bundle.putSerializable("notification_data", notificationData)
                intent.putExtras(bundle)
            }

        }
        // Every branch assigns the intent.
        return intent!!
    }
}
