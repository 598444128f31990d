/*
 * Reports the Faye connection to the activity at once. It then replays the stored wired-headset
 * broadcast through WiredHeadsetReceiver after 500 ms and again after 1500 ms.
 */
package com.briteren

import android.os.Handler

class VideoOfferRunnable(private val activity: FuguCallActivity?) : Runnable {

    override fun run() {
        Handler().postDelayed({
            // Each replay runs only if both the stored context and intent are set at that moment.
            if (activity?.wirelessContext != null && activity?.wirelessIntent != null) {
                activity?.WiredHeadsetReceiver()?.onReceive(activity?.wirelessContext!!, activity?.wirelessIntent!!)
            }

        }, 500)
        Handler().postDelayed({
            if (activity?.wirelessContext != null && activity?.wirelessIntent != null) {
                activity?.WiredHeadsetReceiver()?.onReceive(activity?.wirelessContext!!, activity?.wirelessIntent!!)
            }

        }, 1500)
        activity?.onFayeConnected()
    }
}
