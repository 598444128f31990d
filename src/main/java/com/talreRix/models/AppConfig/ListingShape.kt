/*
 * Describes a listing shape that Gson reads from JSON and that is passed between Android
 * components either as Serializable or as Parcelable. The Parcel constructor and writeToParcel
 * form one pair: writeToParcel lays the fields down in a fixed sequence, and the constructor reads
 * them back in that same sequence. The companion CREATOR is the entry point Android calls to
 * rebuild instances.
 */
package com.talreRix.models.AppConfig

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Suppress("unused")
class ListingShape() : Serializable, Parcelable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("action_button")
    @Expose
    var actionButton: String? = null

    @SerializedName("availability")
    @Expose
    var availability: String? = null

    @SerializedName("allow_online_payments")
    @Expose
    var allowOnlinePayments: Boolean? = null

    @SerializedName("price_enabled")
    @Expose
    var priceEnabled = false

    @SerializedName("shipping_enabled")
    @Expose
    var shippingEnabled = false

    /**
     * These three flags have no Gson annotations, yet they are parcelled alongside the JSON
     * fields.
     */
    var isSelected = false
    var isFilterApplied = false
    var isAllListing = false // Flag to represent "All Listings"

    constructor(parcel: Parcel) : this() {
        // Must mirror writeToParcel step by step; reordering either side shifts every later read
        // onto the wrong value.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        name = parcel.readString()
        actionButton = parcel.readString()
        availability = parcel.readString()
        allowOnlinePayments = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        priceEnabled = parcel.readByte() != 0.toByte()
        shippingEnabled = parcel.readByte() != 0.toByte()
        isSelected = parcel.readByte() != 0.toByte()
        isFilterApplied = parcel.readByte() != 0.toByte()
        isAllListing = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue keeps null for the optional id and allowOnlinePayments, and readValue
        // restores it. Plain booleans go out as one byte, 1 or 0.
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeString(actionButton)
        parcel.writeString(availability)
        parcel.writeValue(allowOnlinePayments)
        parcel.writeByte(if (priceEnabled) 1 else 0)
        parcel.writeByte(if (shippingEnabled) 1 else 0)
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeByte(if (isFilterApplied) 1 else 0)
        parcel.writeByte(if (isAllListing) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ListingShape> {
        override fun createFromParcel(parcel: Parcel): ListingShape {
            return ListingShape(parcel)
        }

        override fun newArray(size: Int): Array<ListingShape?> {
            return arrayOfNulls(size)
        }
    }
}
