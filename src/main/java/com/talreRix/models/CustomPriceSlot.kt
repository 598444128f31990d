/*
 * Gson fills the fields from the keys shown. A key missing from the answer leaves the field's
 * default (0, 0.0 or false).
 */
package com.talreRix.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * One bookable duration (minutes) with its price.
 */
class CustomPriceSlot : Serializable {
    @SerializedName("slot_interval")
    @Expose
    var slotInterval: Int = 0

    @SerializedName("price")
    @Expose
    var price: Double = 0.0

    /**
     * A slot with no enabled key stays disabled.
     */
    @SerializedName("enabled")
    @Expose
    var enabled: Boolean = false
}
