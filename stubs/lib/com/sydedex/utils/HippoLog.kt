// Stand-in for the chat SDK's com.sydedex.utils.HippoLog: the chat's log.
package com.sydedex.utils

import android.util.Log

object HippoLog {
    @JvmStatic
    fun e(tag: String?, message: String?) {
        Log.e(tag, message.orEmpty())
    }
}
