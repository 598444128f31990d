/*
 * Callback that receives a group call status as an integer code.
 */
package com.briteren

interface OnGroupCallListener {
    fun callStatus(status: Int)
}
