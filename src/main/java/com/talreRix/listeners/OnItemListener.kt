/*
 * Callback delivering the place-API Predictions entry chosen as an address.
 */
package com.talreRix.listeners

import com.talreRix.Utility.placeapi.Predictions

interface OnItemListener {
    fun onAddressSelected(prediction: Predictions)
}
