/*
 * No-argument callback signalling that a text change occurred.
 */
package com.talreRix.listeners

interface OnTextChangeListener {
    fun onTextChange()
}
