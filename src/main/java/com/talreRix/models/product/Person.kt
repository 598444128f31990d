/*
 * Holds a user profile as read from JSON by Gson, with private setters on most fields so only Gson
 * fills them, and formats the average rating as text.
 */
package com.talreRix.models.product

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class Person : Serializable {

    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("username")
    @Expose
    val username: String = ""

    @SerializedName("displayed_name")
    @Expose
    var displayedName: String? = null
        private set

    @SerializedName("given_name")
    @Expose
    var givenName: String? = null
        private set

    @SerializedName("family_name")
    @Expose
    var familyName: String? = null
        private set

    @SerializedName("description")
    @Expose
    var description: String? = null
        private set

    @SerializedName("image_url")
    @Expose
    var imageUrl: String? = null
        private set

    @SerializedName("reviews_count")
    @Expose
    var reviewsCount: Int = 0
        private set

    @SerializedName("average_rating")
    @Expose
    var averageRating: Double = 0.0
        private set


    val avgRating: String
        get() {
            val unusualSymbols: DecimalFormatSymbols = DecimalFormatSymbols(Locale.US)
            // The pattern "0.0" gives one decimal with no grouping, and US symbols fix the
            // separator as '.', e.g. 3.96 becomes "4.0" and the default 0.0 gives "0.0".
            val f = DecimalFormat("0.0", unusualSymbols)
            return f.format(averageRating).toString()
        }

}
