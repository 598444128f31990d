package com.briteren

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import org.json.JSONObject
import org.webrtc.MediaStream
import org.webrtc.VideoTrack

/**
 * Keeps a call going while its screen comes and goes: the call, its connection state, the last
 * signal, the other party's stream and the wait for an answer, with an ongoing-call notification
 * that reopens the screen. There is no signalling server or media engine in this build: a signal
 * sent is only kept as [signal], and the other party's signals arrive through [onSignalReceived].
 */
class VideoCallService : Service() {

    /**
     * Lets the bound call screen call this service directly. This works only within the same
     * process.
     */
    inner class LocalBinder : Binder() {
        val serverInstance: VideoCallService
            get() = this@VideoCallService
    }

    private val binder = LocalBinder()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Hangs up and tells the other party when no answer came in time. It does nothing while no
     * screen is attached.
     */
    private val noAnswer = Runnable { activity?.endCall(true) }
    /**
     * Null while no screen is attached, and then every callback to the screen is skipped.
     */
    private var activity: FuguCallActivity? = null
    var videoModel: VideoCallModel? = null
    var connectionModel: String? = null
    var signal: JSONObject? = null
    var remoteVideoStream: MediaStream? = null

    override fun onBind(intent: Intent): IBinder = binder

    fun setActivityContext(activity: FuguCallActivity?) {
        this.activity = activity
    }

    /** (Re)starts the wait for an answer: a call not answered in a minute is hung up. */
    fun restartTimer() {
        // Removing the pending timeout first keeps only one of them, so each restart gives a full
        // 60_000 ms from now.
        handler.removeCallbacks(noAnswer)
        handler.postDelayed(noAnswer, RING_TIMEOUT_MS)
    }

    /** Starts [model]'s call: shows the notification and connects the signalling, here at once. */
    fun startCall(model: VideoCallModel) {
        videoModel = model
        connectionModel = WebRTCCallConstants.CALLING
        // The fixed id means a new call replaces the notification rather than adding another.
        notificationManager().notify(NOTIFICATION_ID, notification(model))
        activity?.let { it.runOnUiThread(VideoOfferRunnable(it)) }
    }

    fun sendSignal(type: String) {
        // Replaces the last kept signal. JSONObject.put drops a key whose value is null, so fields
        // of a missing model are left out.
        signal = JSONObject().put(WebRTCCallConstants.SIGNAL_TYPE, type)
            .put("channel_id", videoModel?.channelId)
            .put("call_type", videoModel?.callType)
            .put("transaction_id", videoModel?.transactionId)
    }

    /** A signal from the other party: an answer, busy, a rejection or a hang-up. */
    fun onSignalReceived(json: JSONObject) {
        signal = json
        val screen = activity
        // optString gives "" for a missing type, which matches no case, so such a signal is only
        // kept.
        when (json.optString(WebRTCCallConstants.SIGNAL_TYPE)) {
            WebRTCCallConstants.VIDEO_ANSWER -> {
                // The call is answered, so the no-answer timeout must not end it.
                handler.removeCallbacks(noAnswer)
                connectionModel = WebRTCCallConstants.CONNECTED
                if (videoModel?.callType.equals(WebRTCCallConstants.VIDEO, ignoreCase = true)) {
                    remoteVideoStream = MediaStream().apply { videoTracks.add(VideoTrack()) }
                }
                // All work on the screen goes through runOnUiThread, whatever thread the signal
                // arrived on.
                screen?.runOnUiThread { screen.onCallAnswered() }
            }
            WebRTCCallConstants.SIGNAL_USER_BUSY -> {
                connectionModel = WebRTCCallConstants.USER_BUSY
                screen?.runOnUiThread(UserBusyRunnable(screen))
            }
            WebRTCCallConstants.CALL_REJECTED -> {
                connectionModel = WebRTCCallConstants.CALL_DECLINED
                screen?.runOnUiThread {
                    screen.updateScreenStatus()
                    CallRejectedRunnable(screen).run()
                }
            }
            // false: the other party already hung up, so no hang-up is sent back.
            WebRTCCallConstants.CALL_HUNG_UP -> screen?.runOnUiThread { screen.endCall(false) }
        }
    }

    fun closePeerConnection() {
        handler.removeCallbacks(noAnswer)
        connectionModel = WebRTCCallConstants.CALL_ENDED
        remoteVideoStream = null
    }

    override fun onDestroy() {
        closePeerConnection()
        notificationManager().cancel(NOTIFICATION_ID)
        super.onDestroy()
    }

    private fun notificationManager() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private fun notification(model: VideoCallModel): Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating an existing channel again changes nothing, so this can run on every call.
            notificationManager().createNotificationChannel(NotificationChannel(CHANNEL_ID, "Calls", NotificationManager.IMPORTANCE_LOW))
        }
        // No extra, so the screen reopens on the call this service keeps. FLAG_IMMUTABLE is
        // required when targeting Android 12 or later.
        val open = PendingIntent.getActivity(
            this, 0, Intent(this, FuguCallActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val video = model.callType.equals(WebRTCCallConstants.VIDEO, ignoreCase = true)
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(BriteRenConfig.getInstance().pushIcon)
            .setContentTitle(model.otherUserName)
            .setContentText(if (video) "Ongoing video call" else "Ongoing audio call")
            .setOngoing(true)
            .setContentIntent(open)
            .build()
    }

    companion object {
        private const val RING_TIMEOUT_MS = 60_000L
        private const val NOTIFICATION_ID = 4101
        private const val CHANNEL_ID = "briteren_calls"
    }
}
