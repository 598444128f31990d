package com.briteren

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.briteren.databinding.NewHippoActivityVideoCallBinding
import com.bumptech.glide.Glide
import com.sydedex.model.FuguCreateConversationParams
import com.sydedex.retrofit.RestClient
import org.json.JSONObject
import org.webrtc.EglBase
import org.webrtc.MediaStream
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoCapturer
import org.webrtc.VideoTrack

/**
 * The call screen: shows the other party's name and picture and the state of the call; hang-up ends
 * it. A new call comes with the "videoCallModel" extra; without it the screen is reopened on the call
 * that VideoCallService keeps going.
 */
class FuguCallActivity : AppCompatActivity() {

    private lateinit var binding: NewHippoActivityVideoCallBinding
    private lateinit var audioManager: AudioManager
    private val serviceConnection = FuguServiceConnection(this)
    private val headsetReceiver = WiredHeadsetReceiver()

    var videoCallModel: VideoCallModel? = null
    var videoCallService: VideoCallService? = null
    var connection: String? = null
    var signal: JSONObject? = null
    /**
     * Guards unbindService, which throws on a connection that is not bound. It is cleared after
     * each unbind, so stopServiceCloseActivity and onDestroy never both unbind.
     */
    var mBounded = false
    var isConnecting = false
    /**
     * Set by the first endCall. Any later hang-up, from the button, the other party or the
     * no-answer timeout, is ignored.
     */
    var isHungup = false
    var isAlreadyHungUp = false
    var hasAlreadyInitializedViews = false
    var mediaPlayer: MediaPlayer? = null
    var rootEglBase: EglBase? = null
    var localSurfaceView: SurfaceViewRenderer? = null
    var remoteSurfaceview: SurfaceViewRenderer? = null
    var localVideoTrack: VideoTrack? = null
    var remoteVideoTrack: VideoTrack? = null
    var remoteVideoStream: MediaStream? = null

    // No camera capture in this build's media stand-in, so no capturer is ever made.
    var videoCapturer: VideoCapturer? = null
    var tvCallTimer: TextView? = null
    var wirelessContext: Context? = null
    var wirelessIntent: Intent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NewHippoActivityVideoCallBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Null when the screen is reopened from the call notification, whose intent carries no
        // extra.
        videoCallModel = intent.getSerializableExtra("videoCallModel") as VideoCallModel?
        tvCallTimer = binding.tvCallTimer
        localSurfaceView = binding.localSurfaceView
        remoteSurfaceview = binding.remoteSurfaceview
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Voice-call mode with transient focus. The focus is abandoned in onDestroy.
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager.requestAudioFocus(AudioFocusChangeListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        // ACTION_HEADSET_PLUG is sticky, so the receiver also gets the current headset state soon
        // after registering.
        registerReceiver(headsetReceiver, IntentFilter(Intent.ACTION_HEADSET_PLUG))
        binding.ivHangUp.setOnClickListener { endCall(true) }
        binding.ivBack.setOnClickListener { onBackPressed() }
        binding.ivMuteAudio.setOnClickListener {
            audioManager.isMicrophoneMute = !audioManager.isMicrophoneMute
            sendButtonStatus()
        }
        binding.ivSpeaker.setOnClickListener {
            audioManager.isSpeakerphoneOn = !audioManager.isSpeakerphoneOn
            sendButtonStatus()
        }
        updateScreenStatus()
        sendButtonStatus()
        // Started as well as bound, so the call outlives this screen's unbind.
        // stopServiceCloseActivity stops it.
        val service = Intent(this, VideoCallService::class.java)
        startService(service)
        bindService(service, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * False when there is no model, so such a screen treats the call as audio.
     */
    private fun isVideoCall() = videoCallModel?.callType.equals(WebRTCCallConstants.VIDEO, ignoreCase = true)

    /** Sets up the renderers of a new call. */
    fun setUpWebRTCViews() {
        setUpWebRTCViewsKilled()
        // Must follow setUpWebRTCViewsKilled, which creates the rootEglBase that both renderers
        // share.
        remoteSurfaceview?.init(rootEglBase?.eglBaseContext, null)
    }

    /**
     * Sets up the local side; alone when the screen is rebuilt on a call already going on, whose
     * remote side FuguServiceConnection restores.
     */
    fun setUpWebRTCViewsKilled() {
        hasAlreadyInitializedViews = true
        rootEglBase = EglBase.create()
        localSurfaceView?.init(rootEglBase?.eglBaseContext, null)
        // The preview is mirrored, and setZOrderMediaOverlay keeps it drawn above the remote
        // surface.
        localSurfaceView?.setMirror(true)
        localSurfaceView?.setZOrderMediaOverlay(true)
        if (isVideoCall()) {
            localVideoTrack = VideoTrack()
            localVideoTrack?.addSink(localSurfaceView)
            // A scale of 1 hands the listener full-size frames.
            localSurfaceView?.addFrameListener(ResolutionFrameListener, 1f)
        }
    }

    /** Starts a new call on its conversation, creating the conversation first when it has no channel. */
    fun fetchCommonData() {
        val model = videoCallModel ?: return
        updateScreenStatus()
        // A positive channel means the conversation already exists. The call starts now, and the
        // one-minute no-answer wait begins.
        if (model.channelId > 0) {
            videoCallService?.restartTimer()
            tvCallTimer?.text = WebRTCCallConstants.CALLING
            fetchIntentData("")
            return
        }
        isConnecting = true
        tvCallTimer?.text = WebRTCCallConstants.CONNECTING
        val params = FuguCreateConversationParams()
        params.transactionId = model.transactionId
        RestClient.getApiInterface().createConversation(params)
            .enqueue(CreateConversationResolver(this, params, this, false, false))
    }

    /** Hands the call to the service, which connects its signalling; a non-empty [message] is shown as the call state. */
    fun fetchIntentData(message: String) {
        // An empty message keeps the current state text.
        if (message.isNotEmpty()) tvCallTimer?.text = message
        // Does nothing while the service is not bound or there is no model.
        videoCallModel?.let { videoCallService?.startCall(it) }
    }

    /** The signalling is connected: offers the call to the other party. */
    fun onFayeConnected() {
        videoCallService?.sendSignal(WebRTCCallConstants.VIDEO_OFFER)
        updateScreenStatus()
    }

    /** The other party answered: shows their video on a video call. */
    fun onCallAnswered() {
        remoteVideoStream = videoCallService?.remoteVideoStream
        // Only the first video track is shown. An audio call's answer leaves remoteVideoStream
        // null, so nothing is attached.
        remoteVideoTrack = remoteVideoStream?.videoTracks?.firstOrNull()
        if (remoteVideoTrack != null) {
            remoteSurfaceview?.visibility = View.VISIBLE
            remoteVideoTrack?.addSink(remoteSurfaceview)
        }
        updateScreenStatus()
    }

    /** Shows the other party's name, picture and call type, and the state of the call. */
    fun updateScreenStatus() {
        val model = videoCallModel ?: return
        binding.tvCalledPersonName.text = model.otherUserName
        binding.tvCallType.text = if (isVideoCall()) "Video call" else "Audio call"
        Glide.with(this).load(model.otherUserImage).into(binding.ivCalledPersonImage)
        binding.rlLocalView.visibility = if (isVideoCall()) View.VISIBLE else View.GONE
        // Keeps the last known state while the service is not bound, so a rebuilt screen still
        // shows it.
        connection = videoCallService?.connectionModel ?: connection
        connection?.let { tvCallTimer?.text = it }
    }

    /** Shows whether the microphone is muted and the speaker on (a lit button is on). */
    fun sendButtonStatus() {
        binding.ivMuteAudio.alpha = if (audioManager.isMicrophoneMute) 1f else 0.5f
        binding.ivSpeaker.alpha = if (audioManager.isSpeakerphoneOn) 1f else 0.5f
    }

    /**
     * Ends the call: tears down the media, plays the disconnect tone and closes a second later;
     * [sendHangup] tells the other party.
     */
    fun endCall(sendHangup: Boolean) {
        if (isHungup) return
        isHungup = true
        tvCallTimer?.text = WebRTCCallConstants.CALL_ENDED
        HangupVideoCallRunnable(this).run()
        // The close waits a second for the disconnect tone, so the hang-up signal goes out only
        // then.
        Handler(Looper.getMainLooper()).postDelayed({ stopServiceCloseActivity(sendHangup) }, 1000)
    }

    /** Stops the call service, first telling the other party the call ended when [sendHangup], and closes the screen. */
    fun stopServiceCloseActivity(sendHangup: Boolean) {
        // Sent before the service stops, while it still holds the call's model for the signal's
        // fields.
        if (sendHangup) videoCallService?.sendSignal(WebRTCCallConstants.CALL_HUNG_UP)
        if (mBounded) {
            unbindService(serviceConnection)
            mBounded = false
        }
        stopService(Intent(this, VideoCallService::class.java))
        finish()
    }

    override fun onDestroy() {
        // Undoes onCreate's receiver, audio focus and binding.
        unregisterReceiver(headsetReceiver)
        audioManager.abandonAudioFocus(AudioFocusChangeListener)
        if (mBounded) {
            unbindService(serviceConnection)
            mBounded = false
        }
        // The renderers are released before the EglBase they were initialised with.
        localSurfaceView?.release()
        remoteSurfaceview?.release()
        rootEglBase?.release()
        super.onDestroy()
    }

    /** Routes the sound to a plugged-in headset, else to the speaker on a video call. */
    inner class WiredHeadsetReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            wirelessContext = context
            wirelessIntent = intent
            // State 1 means a headset is plugged in, and then the speaker goes off. Unplugged, the
            // speaker is on only for a video call.
            audioManager.isSpeakerphoneOn = intent.getIntExtra("state", 0) != 1 && isVideoCall()
            sendButtonStatus()
        }
    }
}
