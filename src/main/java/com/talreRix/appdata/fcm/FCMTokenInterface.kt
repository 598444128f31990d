/*
 * Callbacks for delivering a push messaging token or reporting failure.
 */
package com.talreRix.appdata.fcm

interface FCMTokenInterface {
    fun onTokenReceived(token: String)
    fun onFailure()
}
