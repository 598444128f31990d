/*
 * Callback delivering a new Location together with an integer priority value.
 */
package com.talreRix.listeners

import android.location.Location

interface OnLocationChangedListener {
    fun onLocationChanged(location: Location, priority:Int)
}
