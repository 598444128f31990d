/*
 * Holds one listing category parsed from JSON by Gson, with nested subcategories of the same type,
 * its custom fields and its listing shapes. Fields without @SerializedName are client-side state
 * for selection and filtering. The price checks all go through getMinPrice, so callers set
 * minPrice before asking whether a price is out of range.
 */
package com.talreRix.models.AppConfig

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.talreRix.Utility.Utils

import java.io.Serializable

class Category : Serializable  {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("name")
    @Expose
    var name:String=""
    @SerializedName("banner_url")
    @Expose
    var banner_url:String=""

    @SerializedName("banner_redirection_url")
    @Expose
    var banner_redirection_url:String=""

    @SerializedName("parent_id")
    @Expose
    var parentId: Any? = null

    @SerializedName("security_deposit_enabled")
    @Expose
    var securityDepositEnable: Boolean = false

    @SerializedName("listing_custom_fields")
    @Expose
    var listingCustomFields: ArrayList<ListingCustomField>? = null

    @SerializedName("listing_shapes")
    @Expose
    var listingShapes: ArrayList<ListingShape>? = null

    @SerializedName("subcategories")
    @Expose
    var subcategoriesList: ArrayList<Category>? = null

    var isAllCategories: Boolean = false
    var isSelected: Boolean = false
    var isFilterApplied: Boolean = false
    var minPrice=""
    // Stored minimum price divided by 100, or 0 when not set
    fun getMinPrice():Double{
       return  if (!Utils.isEmpty(minPrice))minPrice.toDouble().div (100) else 0.0

    }
    fun showMinpriceError(currentPrice:String):Boolean{
       // For example, minPrice "500" gives 5.0, so "4.99" returns true and "5" returns false; a
       // blank or non-numeric currentPrice throws NumberFormatException.
       return currentPrice.toDouble()<getMinPrice()
    }

    fun showMaxpriceError(currentPrice:String):Boolean{
        return currentPrice.toDouble()>getMinPrice()
    }
}
