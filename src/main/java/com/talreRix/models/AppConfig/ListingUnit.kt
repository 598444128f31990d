/*
 * Models a listing unit with its translation block, filled by Gson from JSON and movable as
 * Serializable or Parcelable. ListingUnit writes its own fields and then nests TranslationData
 * through writeParcelable, which writes that class's single string. Both classes rebuild
 * themselves through their Parcel constructors, reached via each companion CREATOR, and reads have
 * to follow the write sequence exactly.
 */
package com.talreRix.models.AppConfig

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ListingUnit : Serializable, Parcelable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("unit_type")
    @Expose
    var unitType: String = ""

    @SerializedName("quantity_selector")
    @Expose
    var quantitySelector: String = ""

    @SerializedName("kind")
    @Expose
    var kind: String = ""

    @SerializedName("name_tr_key")
    @Expose
    var nameTrKey: String = ""

    @SerializedName("selector_tr_key")
    @Expose
    var selectorTrKey: String = ""

    @SerializedName("translation")
    @Expose
    var translationData: TranslationData? = null

    /**
     * Not mapped from JSON, but still written to the parcel and read back as the last byte.
     */
    var isSelected = false

    constructor()

    /**
     * Reads id, the five strings, translationData and isSelected in the same sequence
     * writeToParcel writes them.
     */
    constructor(parcel: Parcel) {
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        // The string fields are declared non-null and written as such, so toString only converts
        // the String? result to the declared type.
        unitType = parcel.readString().toString()
        quantitySelector = parcel.readString().toString()
        kind = parcel.readString().toString()
        nameTrKey = parcel.readString().toString()
        selectorTrKey = parcel.readString().toString()
        // Passes the nested class's loader so the TranslationData CREATOR can be found; a null
        // written by writeParcelable comes back as null.
        translationData = parcel.readParcelable(TranslationData::class.java.classLoader)
        isSelected = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(unitType)
        parcel.writeString(quantitySelector)
        parcel.writeString(kind)
        parcel.writeString(nameTrKey)
        parcel.writeString(selectorTrKey)
        parcel.writeParcelable(translationData, flags)
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Holds the quantity name from the translation object and parcels only that one string.
     */
    class TranslationData : Serializable, Parcelable {
        @SerializedName("quantity_name")
        @Expose
        var quantityName: String = ""

        constructor()

        constructor(parcel: Parcel) {
            quantityName = parcel.readString().toString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(quantityName)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<TranslationData> {
            override fun createFromParcel(parcel: Parcel): TranslationData {
                return TranslationData(parcel)
            }

            override fun newArray(size: Int): Array<TranslationData?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<ListingUnit> {
        override fun createFromParcel(parcel: Parcel): ListingUnit {
            return ListingUnit(parcel)
        }

        override fun newArray(size: Int): Array<ListingUnit?> {
            return arrayOfNulls(size)
        }
    }
}
