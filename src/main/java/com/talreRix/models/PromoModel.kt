/*
 * Holds a promo code result read from JSON, with amounts stored as doubles, and formats the
 * discount as text.
 */
package com.talreRix.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class PromoModel {


    @SerializedName("promo_code")
    @Expose
    var promoCode: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("promo_mode")
    @Expose
    var promoMode: Int? = null

    @SerializedName("minimum_order_amount")
    @Expose
    var minimumOrderAmount: Double = 0.0

    @SerializedName("discount_cents")
    @Expose
    var discountCents: Double = 0.0

    @SerializedName("total_cents")
    @Expose
    var totalCents: Double = 0.0

    @SerializedName("post_apply_cents")
    @Expose
    var postApplyCents: Double = 0.0

    /**
     * Formats discountCents with the pattern 0.00 and US symbols, so the separator is always a dot
     * and there is no grouping. For example, 12.5 gives 12.50 and 1234 gives 1234.00.
     */
    val discountDecimals: String
        get() {
            val symbols = DecimalFormatSymbols(Locale.US)
            val decimalFormat = DecimalFormat("0.00", symbols)
            return decimalFormat.format(discountCents).toString()
        }
}
