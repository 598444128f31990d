/*
 * Callback delivering a chosen location's text and its CustomPlacemodel geometry.
 */
package com.talreRix.listeners

import com.talreRix.Utility.placeapi.CustomPlacemodel

interface OnLocationSelectionListener {
    fun onSelectedLocatoin(location: String, latlong: CustomPlacemodel.Geometry)
}
