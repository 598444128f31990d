/*
 * Models one weekday working slot read from JSON.
 */
package com.talreRix.models.product

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ListingWorkingTimeSlot : Serializable {

    @SerializedName("id")
    @Expose
    var id: Int? = null
        private set

    @SerializedName("week_day")
    @Expose
    var weekDay: String? = null
        private set

    @SerializedName("from")
    @Expose
    val from = ""

    @SerializedName("till")
    @Expose
    private val till = ""

    @SerializedName("num_from")
    @Expose
    val numFrom: Int? = 0

    /**
     * Initialised from numFrom when the object is built, so if num_till is absent from the JSON it
     * keeps numFrom's default 0, not the parsed num_from.
     */
    @SerializedName("num_till")
    @Expose
    val numTill: Int? = numFrom

    val weekDays: Int
        get() = weekDay?.let {
            // Maps lowercase three-letter codes to 0–6 with Sunday as 0, e.g. "wed" gives 3; any
            // other code or a null weekDay also gives 0.
            when(it) {
                "mon" -> return 1
                "tue" -> return 2
                "wed" -> return 3
                "thu" -> return 4
                "fri" -> return 5
                "sat" -> return 6
                "sun" -> return 0
            }
            0
        } ?: run { 0 }

}
