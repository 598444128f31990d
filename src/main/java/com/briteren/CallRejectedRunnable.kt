/*
 * Closes the call screen through stopServiceCloseActivity(false) 3000 ms after it runs.
 */
package com.briteren

import android.os.Handler

class CallRejectedRunnable(private val activity: FuguCallActivity?) : Runnable {

    override fun run() {
        Handler().postDelayed({
            activity?.stopServiceCloseActivity(false)
        }, 3000)
    }
}
