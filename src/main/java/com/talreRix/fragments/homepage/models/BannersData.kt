/*
 * Gson model for the homepage banners; carousal_time stays 0 when the key is absent from the JSON.
 */
package com.talreRix.fragments.homepage.models

import com.google.gson.annotations.SerializedName

class BannersData {

    @SerializedName("images")
    var images: List<String>? = null
        private set
    @SerializedName("carousal_time")
    val carousal_time: Long? = 0L
}
