/*
 * Callback delivering a field ID with minimum and maximum double values.
 */
package com.talreRix.listeners

interface SeekBarListener {
    fun valueListener(fieldID: Int, minInt: Double, maxint: Double)
}
