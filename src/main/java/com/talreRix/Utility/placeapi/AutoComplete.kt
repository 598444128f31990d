package com.talreRix.Utility.placeapi

import com.google.gson.annotations.SerializedName

/**
 * Gson model of a Places autocomplete response.
 */
class AutoComplete {
    /**
     * A Places status string, such as "OK". Fields missing from the JSON stay null.
     */
    @SerializedName("status")
    var status: String? = null

    @SerializedName("predictions")
    var predictions: ArrayList<Predictions>? = null
}
