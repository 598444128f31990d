/*
 * Callback that receives a screen status as a boolean flag.
 */
package com.briteren

interface OnScreenChangeListener {
    fun onScreenStatus(screenStatus: Boolean)
}
