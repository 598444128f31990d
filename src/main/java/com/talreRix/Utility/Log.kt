/*
 * Each method passes the tag and message to the same-named android.util.Log method and returns the
 * int that call gives.
 */
package com.talreRix.Utility

/**
 * Forwards to android.util.Log; a null message is logged as "null".
 */
object Log {
    fun e(tag: String?, message: String?) = android.util.Log.e(tag, message.toString())

    fun d(tag: String?, message: String?) = android.util.Log.d(tag, message.toString())

    fun v(tag: String?, message: String?) = android.util.Log.v(tag, message.toString())

    fun i(tag: String?, message: String?) = android.util.Log.i(tag, message.toString())

    fun w(tag: String?, message: String?) = android.util.Log.w(tag, message.toString())
}
