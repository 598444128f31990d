package com.talreRix.Utility.placeapi

import com.google.gson.annotations.SerializedName

/**
 * The box a place fits in, as given by Places details.
 */
data class Viewport(
    @SerializedName("northeast") var northeast: CustomPlacemodel.Location? = null,
    @SerializedName("southwest") var southwest: CustomPlacemodel.Location? = null
)
