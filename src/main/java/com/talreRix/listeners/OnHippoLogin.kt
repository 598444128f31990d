/*
 * Two no-argument callbacks, one for a completed login and one for an error.
 */
package com.talreRix.listeners

interface OnHippoLogin {
    fun onLoginListener()
    fun onErrorListener()
}
