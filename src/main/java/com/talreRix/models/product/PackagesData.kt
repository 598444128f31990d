/*
 * Models a purchasable package read from JSON by Gson: its price and discount, author and expert,
 * linked course and listing ids, and session, course and appointment counts with how many are
 * left. Most mapped properties have private setters, so only Gson fills them. The last four plain
 * properties carry no Gson annotations and hold state set by other Kotlin code.
 */
package com.talreRix.models.product

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.talreRix.models.AppConfig.CustomFieldOption
import com.talreRix.models.courses.CoursesDetail

import java.io.Serializable
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class PackagesData : Serializable {

    @SerializedName("id")
    @Expose
    var id: Int = 0
        private set

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("description")
    @Expose
    var description: String = ""

    @SerializedName("package_type")
    @Expose
    var packageType: Int = 0
        private set

    @SerializedName("price")
    @Expose
    var price: Double? = null

    @SerializedName("discount_price")
    @Expose
    var discountPrice: Double = 0.0


    @SerializedName("author")
    @Expose
    var author: Person? = null
        private set

    @SerializedName("course_ids")
    @Expose
    var courseIds: List<CustomFieldOption>? = null
        private set

    @SerializedName("listing_ids")
    @Expose
    var listingIds: List<CustomFieldOption>? = null
        private set

    @SerializedName("purchased_by_viewer")
    @Expose
    var purchasedByViewer: Boolean = false
        private set

    @SerializedName("sessions_count")
    @Expose
    var sessionsCount: Int = 0
        private set

    @SerializedName("sessions_left")
    @Expose
    var sessionsLeft: Int = 0
        private set

    @SerializedName("courses_left")
    @Expose
    var coursesLeft: Int = 0
        private set

    @SerializedName("appointments_left")
    @Expose
    var appointmentsLeft: Int = 0
        private set

    @SerializedName("is_expired")
    @Expose
    var isExpired: Boolean = false
        private set

    @SerializedName("appointments_count")
    @Expose
    var appointmentsCount: Int = 0
        private set

    @SerializedName("courses_count")
    @Expose
    var coursesCount: Int = 0
        private set

    @SerializedName("expert_details")
    @Expose
    var expertDetails: Person? = null
        private set

    /**
     * Stays 15 when the JSON has no duration key.
     */
    @SerializedName("duration")
    @Expose
    val duration: Int = 15

    @SerializedName("currency_symbol")
    @Expose
     var currencySymbol = ""

    @SerializedName("currency")
    @Expose
    val currency = ""

    var isChecked: Boolean = false

    var isBack: Boolean = false

    var listingData: ProductDescription? = null

    var coursesDetail: CoursesDetail? = null

    val priceCentsAsDouble: Double
        get() {
            // Rounds price to two decimals by formatting and then parsing back, e.g. 9.999 becomes
            // "10.00" and then 10.0; a null price gives 0.0.
            price?.let {
                val unusualSymbols: DecimalFormatSymbols = DecimalFormatSymbols(Locale.US)
                val f = DecimalFormat("0.00", unusualSymbols)
                return f.format(it).toDouble()
            } ?: run {
                return 0.0
            }
        }

    val discountPriceDouble: Double
        get() {
            val unusualSymbols: DecimalFormatSymbols = DecimalFormatSymbols(Locale.US)
            val f = DecimalFormat("0.00", unusualSymbols)
            // Same rounding as priceCentsAsDouble; discountPrice is non-null and defaults to 0.0,
            // so no null branch is needed.
            return f.format(discountPrice).toDouble()
        }
}
