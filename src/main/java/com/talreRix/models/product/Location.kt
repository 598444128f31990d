package com.talreRix.models.product

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Address and coordinates of a listing, also used for the user's own saved location.
 */
class Location : Serializable {
    @SerializedName("address")
    @Expose
    var address: String? = null

    @SerializedName("google_address")
    @Expose
    var googleAddress: String? = null

    /**
     * These are nullable: an address without coordinates leaves both null, so check them before
     * building a LatLng.
     */
    @SerializedName("latitude")
    @Expose
    var latitude: Double? = null

    @SerializedName("longitude")
    @Expose
    var longitude: Double? = null
}
