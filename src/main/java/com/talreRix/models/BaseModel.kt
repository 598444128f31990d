/*
 * Common response envelope parsed by Gson, carrying a status and message, several optional
 * top-level keys, and a loosely typed data payload that callers convert to a concrete model
 * afterwards with toResponseModel.
 */
package com.talreRix.models

import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class BaseModel : Serializable {

    @SerializedName("data")
    @Expose
    var data: Any? = null

    @SerializedName("status")
    @Expose
    var status: Int = 0


    @SerializedName("message")
    @Expose
    var message = ""

    @SerializedName("url")
    @Expose
    var url = ""

    @SerializedName("upload_url")
    @Expose
    var uploadVideoUrl = ""

    /***
     * key for linkedin connect link
     */

    @SerializedName("linkedin_connect_link")
    @Expose
    var linkedinConnectLink: String = ""

    @SerializedName("purchased_packages")
    @Expose
    var purchasedPackages: Any? = null

    /**
     * key for enable
     *
     */

    @SerializedName("enable")
    @Expose
    var enable: Boolean? = null

    /**
     * key for average rating of list

     */

    @SerializedName("list_avg_rating")
    @Expose
    var listAvgRating: Double = 0.0


    /**
     * key for total reviews count

     */

    @SerializedName("review_count")
    @Expose
    var reviewCount: Int = 0


    /**
     * Converts the payload in two passes: Gson writes the untyped data (held as generic maps and
     * lists) back to JSON text, then parses that text into classRef, so the target's
     * SerializedName keys must match the payload's keys.
     */
    fun <T> toResponseModel(classRef: Class<T>): T {
        return Gson().fromJson(Gson().toJson(this.data), classRef)
    }
}
