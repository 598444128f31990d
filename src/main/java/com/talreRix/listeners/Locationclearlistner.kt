/*
 * Callback taking a text; passtext defaults to doing nothing, so implementers may skip it.
 */
package com.talreRix.listeners

interface Locationclearlistner {
    fun passtext(text: String){
    }
}
