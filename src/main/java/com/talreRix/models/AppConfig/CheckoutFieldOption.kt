package com.talreRix.models.AppConfig

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Option of a checkout drop-down field; selected is per-screen state.
 */
class CheckoutFieldOption : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("label")
    @Expose
    var label: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    /**
     * showTitle prints the price as it stands: label "Large" with price 2.5 gives "Large(2.5)".
     */
    @SerializedName("price")
    @Expose
    var price: Double? = null

    /**
     * This field has no serialized name; it starts false for every parsed option.
     */
    var selected: Boolean = false

    val isSelected: Boolean
        get() = selected

    // The label with its price, as the drop-down lists it
    val showTitle: String
        get() = label + "(" + price + ")"
}
