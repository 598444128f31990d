/*
 * Callback receiving the position of a custom field whose text changed.
 */
package com.talreRix.listeners

interface OnCustomeFieldTextChangedListener {
    fun onCustomeFieldTextChanged(position: Int)
}
