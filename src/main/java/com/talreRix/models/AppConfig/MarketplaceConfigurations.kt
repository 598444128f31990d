/*
 * Carries marketplace search settings that Gson reads from JSON; distanceUnit defaults to an empty
 * string and limitSearchDistance to false until JSON replaces them.
 */
package com.talreRix.models.AppConfig

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class MarketplaceConfigurations : Serializable {
    @SerializedName("distance_unit")
    @Expose
    var distanceUnit: String? = ""

    @SerializedName("main_search")
    @Expose
    var mainSearch: String? = null

    @SerializedName("limit_search_distance")
    @Expose
    var limitSearchDistance: Boolean? = false
}
