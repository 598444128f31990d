/*
 * Holds dates and price slots read from JSON, and filters out the slots that are not enabled.
 */
package com.talreRix.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SchduleConsultionData {

    @SerializedName("dates")
    @Expose
    var dateList = ArrayList<String>()

    @SerializedName("slots")
    @Expose
    var slotsList = ArrayList<CustomPriceSlot>()

    /**
     * Builds a new list on each read of the slots whose enabled flag is true, keeping their order.
     * For example, A on, B off, C on gives A, C.
     */
    val enableSlot: ArrayList<CustomPriceSlot>
        get() {
            val customPriceSlots = ArrayList<CustomPriceSlot>()

            for (count in slotsList.indices) {

                if (slotsList[count].enabled) {
                    customPriceSlots.add(slotsList[count])
                }

            }

            return customPriceSlots
        }
}
