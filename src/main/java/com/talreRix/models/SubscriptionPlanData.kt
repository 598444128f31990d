/*
 * Every field is nullable and starts as null, so any key the server leaves out reads as null.
 */
package com.talreRix.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The customer's subscription plan and its current state.
 */
class SubscriptionPlanData : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("image")
    @Expose
    var image: String? = null

    /**
     * The price arrives as text, unlike duration and days_left, which are Doubles; it is not
     * parsed here.
     */
    @SerializedName("price")
    @Expose
    var price: String? = null

    @SerializedName("duration")
    @Expose
    var duration: Double? = null

    @SerializedName("current_status")
    @Expose
    var currentStatus: String? = null

    @SerializedName("days_left")
    @Expose
    var daysLeft: Double? = null

    /**
     * The expiry is kept as the raw string, with no date parsing in this class.
     */
    @SerializedName("expiry_datetime")
    @Expose
    var expiryDatetime: String? = null
}
