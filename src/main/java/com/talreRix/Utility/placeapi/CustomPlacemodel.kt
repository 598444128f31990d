/*
 * Gson fills Response from a Places details reply. Because result and geometry start as empty
 * objects, a reply that omits them still reads as an empty Geometry. Only location and viewport
 * can come back null.
 */
package com.talreRix.Utility.placeapi

import com.google.gson.annotations.SerializedName

/**
 * Gson models of a Places details response asked only for the place's geometry.
 */
class CustomPlacemodel {

    class Response {
        @SerializedName("status")
        var status: String = ""

        @SerializedName("result")
        var result: Result = Result()
    }

    class Result {
        @SerializedName("geometry")
        var geometry: Geometry = Geometry()
    }

    class Geometry {
        @SerializedName("location")
        var location: Location? = null

        @SerializedName("viewport")
        var viewport: Viewport? = null
    }

    data class Location(
        @SerializedName("lat") var lat: Double = 0.0,
        @SerializedName("lng") var lng: Double = 0.0
    )
}
