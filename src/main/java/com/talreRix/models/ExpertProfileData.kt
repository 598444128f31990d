/*
 * Describes one expert's public profile as parsed by Gson: identity and display names, counts,
 * ratings, prices, location and custom fields. Three helpers turn the price and rating doubles
 * into fixed-decimal strings, each using US symbols so the decimal separator is a dot whatever the
 * device locale.
 */
package com.talreRix.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.talreRix.models.AppConfig.ListingCustomField

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.ArrayList
import java.util.Locale

class ExpertProfileData {
    @SerializedName("viewer_follows")
    @Expose
    var viewerFollows: Boolean = false


    @SerializedName("listings_count")
    @Expose
    var listingsCount: Int = 0

    @SerializedName("expert_custom_fields")
    @Expose
    var customFieldsList: ArrayList<ListingCustomField>? = null

    //followers_count
    @SerializedName("followers_count")
    @Expose
    var followersCount: Int = 0


    //consultation_min_price_cents
    @SerializedName("consultation_min_price_cents")
    @Expose
    var priceCent: Double = 0.0

    @SerializedName("total_events")
    @Expose
    var eventCount: Int = 0

    @SerializedName("total_bookings")
    @Expose
    var totalBookings: Int = 0

    //consultation_min_price_float
    @SerializedName("consultation_min_price_float")
    @Expose
    var priceFloat: Double = 0.0

    //average_rating
    @SerializedName("average_rating")
    @Expose
    var averageRating: Double = 0.0

    //reviews_count
    @SerializedName("reviews_count")
    @Expose
    var reviewsCount: Int = 0


    @SerializedName("expert_packages")
    @Expose
    var expertPackages: Boolean = false

    @SerializedName("package_min_price")
    @Expose
    var packageMinPrice: Double = 0.0

    /**
     * Nullable strings default to empty text, so a missing key gives "" but an explicit JSON null
     * gives null.
     */
    @SerializedName("profile_banner_url")
    @Expose
    var coverPictureUrl: String? = ""

    @SerializedName("id")
    @Expose
    var id: String? = ""

    @SerializedName("username")
    @Expose
    var userName: String? = ""

    @SerializedName("given_name")
    @Expose
    var givenName: String? = ""

    @SerializedName("family_name")
    @Expose
    var familyName: String? = ""

    @SerializedName("courses_count")
    @Expose
    var coursesCount: Int = 0

    @SerializedName("display_name")
    @Expose
    var displayName: String = ""

    @SerializedName("consultation_price_currency")
    @Expose
    var currency: String = ""

    @SerializedName("consultation_price_currency_symbol")
    @Expose
    var currencySymbol: String = ""

    @SerializedName("location")
    @Expose
    var locationData: ExpertProfileModel.Location? = null

    @SerializedName("author_on_duty")
    @Expose
    var authorOnDuty: Boolean = false

    /**
     * Has neither annotation, so a Gson built with excludeFieldsWithoutExposeAnnotation skips it,
     * while a default Gson reads it from the key phoneNumber.
     */
    var phoneNumber: String = ""

    @SerializedName("description")
    @Expose
    var description: String = ""

    @SerializedName("image_url")
    @Expose
    var imageUrl: String = ""

    /**
     * Formats priceFloat with pattern 0.00 and half-even rounding: 12.5 gives "12.50", 3.456 gives
     * "3.46".
     */
    fun getPriceInDecimals(): String {
        val otherSymbols = DecimalFormatSymbols(Locale.US)
        return DecimalFormat("0.00", otherSymbols).format((priceFloat)).toString()
    }

    /**
     * Same two-place format applied to packageMinPrice, so an absent key (0.0) gives "0.00".
     */
    val packagePriceInDecimals: String get() {
        val otherSymbols = DecimalFormatSymbols(Locale.US)
        return DecimalFormat("0.00", otherSymbols).format((packageMinPrice)).toString()
    }

    /**
     * One decimal place for the rating: 4.25 becomes "4.2" under half-even rounding, and 4.0 stays
     * "4.0".
     */
    val ratingDecimals: String get() {
        val otherSymbols = DecimalFormatSymbols(Locale.US)
        return DecimalFormat("0.0", otherSymbols).format((averageRating)).toString()
    }
}
