// Stand-in for the chat SDK's com.sydedex.utils.Utils: the chat's helpers.
package com.sydedex.utils

import android.os.SystemClock

object Utils {
    private const val CLICK_GAP_MS = 1000L
    private var lastClick = -CLICK_GAP_MS

    /** False for a tap that comes within a second of the last one that went through. */
    @JvmStatic
    fun preventMultipleClicks(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick < CLICK_GAP_MS) return false
        lastClick = now
        return true
    }
}
