/*
 * Tears down a call and plays the disconnect tone. It stops the media player, detaches the local
 * video sink for video calls, closes the peer connection, and stops and disposes the capturer.
 * Only on the first run does it post a task 300 ms later that sets the audio route and plays the
 * tone once.
 */
package com.briteren

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler

class HangupVideoCallRunnable(private val activity: FuguCallActivity?) : Runnable {

    override fun run() {
        // With no player yet, a new one is created and stopped, and an IllegalStateException from
        // that stop is caught and logged.
        if (activity?.mediaPlayer != null) {
            activity?.mediaPlayer?.stop()
        } else {
            activity?.mediaPlayer = MediaPlayer()
            try {
                activity?.mediaPlayer?.stop()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
        try {
            if (activity?.videoCallModel?.callType.equals("VIDEO", ignoreCase = true)) {
                activity?.localVideoTrack?.removeSink(activity?.localSurfaceView)
            }
            activity?.videoCallService?.closePeerConnection()
            if (activity?.videoCapturer != null) {
                activity?.videoCapturer?.stopCapture()
                activity?.videoCapturer?.dispose()
            }
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

        // The flag is set before the tone is posted, so a later run skips the tone. With a null
        // activity the check is false and nothing plays.
        if (activity?.isAlreadyHungUp == false) {
            activity?.isAlreadyHungUp = true
            // Plays the disconnect tone shortly after the call has been torn down
            Handler().postDelayed({
                val audioManager = activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
                audioManager?.stopBluetoothSco()
                // Speakerphone is on only for video calls. Voice calls switch to MODE_IN_CALL
                // below and play the tone with voice-communication attributes.
                audioManager?.isSpeakerphoneOn = activity?.videoCallModel?.callType.equals("VIDEO", ignoreCase = true)

                val audioAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()

                if (activity?.videoCallModel?.callType.equals("VIDEO", ignoreCase = true)) {
                    activity?.mediaPlayer = MediaPlayer.create(activity, R.raw.disconnet_call)
                } else {
                    audioManager.mode = AudioManager.MODE_IN_CALL

                    activity?.mediaPlayer = MediaPlayer.create(activity, R.raw.disconnet_call, audioAttributes, 1)
                }
                activity?.mediaPlayer?.isLooping = false
                activity?.mediaPlayer?.start()
            }, 300)

        }
    }
}
