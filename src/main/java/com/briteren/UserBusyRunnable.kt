/*
 * Shows the user-busy text and plays the busy tone once if a media player already exists. It then
 * closes the call screen 3000 ms later.
 */
package com.briteren

import android.media.MediaPlayer
import android.os.Handler

class UserBusyRunnable(private val activity: FuguCallActivity?) : Runnable {

    override fun run() {
        activity?.tvCallTimer?.text = WebRTCCallConstants.USER_BUSY
        // Without an existing player, no tone plays.
        if (activity?.mediaPlayer != null) {
            activity?.mediaPlayer?.stop()
            activity?.mediaPlayer = MediaPlayer.create(activity, R.raw.busy_tone)
            activity?.mediaPlayer?.isLooping = false
            activity?.mediaPlayer?.start()
        }
        Handler().postDelayed({
            activity?.stopServiceCloseActivity(false)
        }, 3000)
    }
}
