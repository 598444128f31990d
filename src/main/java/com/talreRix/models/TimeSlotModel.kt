/*
 * Represents a bookable time slot from the server, with local flags for selection, disabling and
 * list position.
 */
package com.talreRix.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class TimeSlotModel : Serializable {
    @SerializedName("start_time")
    @Expose
    var startTime: String? = ""

    @SerializedName("end_time")
    @Expose
    var endTime: String? = ""
    /**
     * A fixed label that is not parsed from JSON and stays as it is until a caller overwrites it.
     */
    var timeSlot = "1:00PM-2:00Pm"

    @SerializedName("available")
    @Expose
    var available = false
    var isSelected = false
    /**
     * Marked internal, so it is visible only within the same module.
     */
    internal var isDisable = false

    // Slots are equal when their start and end times match
    override fun equals(other: Any?): Boolean {
        val model = other as TimeSlotModel

        // Uses Kotlin's nullable String.equals, so two null start times or two null end times
        // count as equal.
        return model.startTime.equals(startTime) && model.endTime.equals(endTime)
    }
    var postion = -1

}
