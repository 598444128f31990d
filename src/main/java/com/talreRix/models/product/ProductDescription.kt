/*
 * ProductDescription holds one listing's details as Gson reads them from JSON, each field bound to
 * the key in its @SerializedName, plus a few unannotated fields that record the user's booking
 * choices on the client. Most parsed fields have private setters, so other code can only read
 * them. Gson still fills them because it writes fields by reflection, not through setters. Derived
 * getters format the listing and custom prices to two decimals and turn the payment process string
 * into an online-payment flag. Because the class is Serializable, Java serialization succeeds only
 * if every non-null field value is serializable too.
 */
package com.talreRix.models.product

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.talreRix.models.SessionTimeSlotModule
import com.talreRix.models.TimeSlotModel
import java.io.Serializable
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class ProductDescription : Serializable {

    /**
     * Gson ignores the private setter below and sets the backing field directly. Every "private
     * set" in this class limits only the app's own code, not parsing.
     */
    @Expose
    @SerializedName("category_id")
    var categoryId: Int? = null
        private set

    @Expose
    @SerializedName("listing_id")
    var listingId: Int? = null

    @Expose
    @SerializedName("price_float")
    var priceFloat: Double = 0.0
        private set

    @Expose
    @SerializedName("distance")
    var distance: Double? = null

    @Expose
    @SerializedName("times_viewed")
    var timesViewed: Int? = null
        private set

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("custom_field_values")
    var customFieldValues: List<CustomFieldValue>? = null
        private set

    @Expose
    @SerializedName("price_enabled")
    var priceEnabled: Boolean? = null
        private set

    @Expose
    @SerializedName("location")
    var location: Location? = null
        private set

    @Expose
    @SerializedName("is_featured")
    @JvmField var isFeatured: Int? = null
    fun isFeatured() = isFeatured

    @Expose
    @SerializedName("has_paid_appointment")
    var hasPaidAppointment: Boolean = false

    @Expose
    @SerializedName("listing_images")
    var listingImages: List<ListingImage>? = null

    @Expose
    @SerializedName("is_favorite")
    var isFavorite: Boolean? = null

    @Expose
    @SerializedName("community_id")
    var communityId: Int? = null
        private set

    @Expose
    @SerializedName("action_button")
    var actionButton: String? = null
        private set

    @Expose
    @SerializedName("quantity_selector")
    var quantitySelector: String? = null
        private set

    @Expose
    @SerializedName("total_bookings")
    var totalBookings: Int = 0
        private set

    @Expose
    @SerializedName("pre_payment_enabled")
    var prePaymentEnable: Boolean = false
        private set

    @Expose
    @SerializedName("has_promos")
    var hasPromos: Boolean? = null

    @Expose
    @SerializedName("author_email")
    var authorEmail: String? = null
        private set

    @Expose
    @SerializedName("sessions_allowed")
    var sessionsAllowed: Boolean = false
        private set

    @Expose
    @SerializedName("appointments_allowed")
    var appointmentsAllowed: Boolean = false
        private set

    @Expose
    @SerializedName("show_scheduling")
    var showScheduling: Boolean = false
        private set

    @Expose
    @SerializedName("listing_shape_id")
    var listingShapeId: Int? = null
        private set

    /**
     * Declared as Any, so Gson builds whatever the JSON holds: numbers come back as Double, text
     * as String, and objects as maps. Callers must check the type before using it. The same
     * applies to language, destination, shareTypeId and validUntil.
     */
    @Expose
    @SerializedName("quantity")
    var quantity: Any? = null
        private set

    @Expose
    @SerializedName("language")
    var language: Any? = null
        private set

    @Expose
    @SerializedName("shipping_price_additional_cents")
    var shippingPriceAdditionalCents: Double? = null
        private set

    @Expose
    @SerializedName("author_on_duty")
    var authorOnDuty: Boolean = false
        private set

    @Expose
    @SerializedName("unit_type")
    var unitType: String? = null
        private set

    @Expose
    @SerializedName("author_id")
    var authorId: String? = null
        private set

    /**
     * Unlike most parsed fields this one has a public setter, so the app can change the interval
     * after parsing. It stays 0 when the key is absent.
     */
    @Expose
    @SerializedName("slot_interval")
    var slotInterval: Int = 0

    @Expose
    @SerializedName("origin")
    var origin: String? = null
        private set

    @Expose
    @SerializedName("destination")
    var destination: Any? = null
        private set

    @Expose
    @SerializedName("sort_date")
    var sortDate: String? = null
        private set

    /**
     * Both the array and its elements are nullable, so a JSON null inside the list arrives as a
     * null element.
     */
    @Expose
    @SerializedName("non_avl_week_days")
    var nonAvlWeekDays: Array<Int?>? = null

    @Expose
    @SerializedName("payment_process")
    var paymentProcess: String? = null
        private set

    @Expose
    @SerializedName("person")
    var person: Person? = null

    @Expose
    @SerializedName("custom_slot_pricing_enabled")
    var customSlotPricingEnabled: Boolean = false
        private set


    @Expose
    @SerializedName("allow_online_payments")
    var allowOnlinePayments: Boolean? = null
        private set

    @Expose
    @SerializedName("share_type_id")
    var shareTypeId: Any? = null
        private set

    @Expose
    @SerializedName("transaction_process_id")
    var transactionProcessId: Int? = null

    /**
     * Filled from the combined blocked-and-booked key. listingBlockdatesOnly below reads the
     * blocked-only key, so the two lists can differ for the same listing.
     */
    @Expose
    @SerializedName("listing_block_and_booked_dates")
    var listingBlockdates: ArrayList<ListingBlockdate>? = null
        private set

    @Expose
    @SerializedName("listing_blockdates")
    var listingBlockdatesOnly: ArrayList<ListingBlockdate>? = null
        private set

    @Expose
    @SerializedName("listing_working_time_slots")
    var listingWorkingTimeSlots: ArrayList<ListingWorkingTimeSlot>? = null
        private set

    @Expose
    @SerializedName("comments")
    var comments: ArrayList<Comment>? = null

    @Expose
    @SerializedName("listing_review")
    var listingReview: List<Any>? = null
        private set

    @Expose
    @SerializedName("youtube_links")
    var youtubeLinks: ArrayList<String>? = null
        private set

    @Expose
    @SerializedName("description")
    var description: String? = null
        private set

    /**
     * The no-arg constructor runs this initializer, so "" remains only when the key is missing. A
     * JSON null is written into the field even though the Kotlin type is non-null. The same holds
     * for the other defaulted fields below.
     */
    @Expose
    @SerializedName("specialization")
    val specialization: String = ""

    @Expose
    @SerializedName("session_label")
    var sessionLabel: String = ""

    @Expose
    @SerializedName("appointment_label")
    var appointmentLabel: String = ""

    @Expose
    @SerializedName("security_deposit")
    val securityDeposit: Int? = 0

    @Expose
    @SerializedName("currency")
    val currency: String = ""

    @Expose
    @SerializedName("currency_symbol")
    var currencySymbol: String = ""

    @Expose
    @SerializedName("list_avg_rating")
    var listAvgRating: Double? = 0.0

    /**
     * Video entries reuse the ListingImage type and default to an empty list rather than null.
     */
    @Expose
    @SerializedName("listing_videos")
    val listingVideosList: ArrayList<ListingImage> = ArrayList()

    @Expose
    @SerializedName("booking_packages")
    val packageList: ArrayList<PackagesData> = ArrayList()

    @Expose
    @SerializedName("review_count")
    var reviewCount: Int? = 0

    @Expose
    @SerializedName("shipping_enabled")
    val shippingEnabled: Boolean? = false

    @Expose
    @SerializedName("stripe_in_use")
    val stripeInUse: Boolean? = false

    @Expose
    @SerializedName("escrow_in_use")
    val escrowInUse: Boolean? = false

    @Expose
    @SerializedName("paypal_in_use")
    val paypalInUse: Boolean? = false

    @Expose
    @SerializedName("razorpay_in_use")
    val razorpayInUse: Boolean? = false

    @Expose
    @SerializedName("pickup_enabled")
    val pickupEnabled: Boolean? = false

    @Expose
    @SerializedName("require_shipping_address")
    val requireShippingAddress: Boolean? = false


    @Expose
    @SerializedName("per_hour_ready")
    val perHourReady: Boolean? = false

    @Expose
    @SerializedName("session_dates")
    val sessionDatesList: ArrayList<String> = ArrayList()

    @Expose
    @SerializedName("inventory_enabled")
    var inventoryEnabled: Boolean? = false

    @Expose
    @SerializedName("today_available")
    var todayAvailable: Boolean? = false

    @Expose
    @SerializedName("available_quantity")
    val availableQuantity: Int? = 0

    @Expose
    @SerializedName("custom_price")
    var customPrice: Double = 0.0


    @Expose
    @SerializedName("unit_name")
    var unitName: String? = null
        private set

    @Expose
    @SerializedName("datetime_combination_pricing_unit")
    var datetimeCombinationUnit: String? = null

    @Expose
    @SerializedName("valid_until")
    var validUntil: Any? = null
        private set

    var bookingID: String = ""

    var sessionData: SessionTimeSlotModule = SessionTimeSlotModule()

    var selectedTimeSlot: TimeSlotModel = TimeSlotModel()

    /**
     * Holds the price as text and starts at "0", not null.
     */
    var finalPrice: String? = "0"

    var selectedSessionSlotTime: String? = ""

    var selectedSlotInterval: String? = ""

    /**
     * Starts as null, whereas the two slot strings above start empty. Callers therefore need a
     * null check here, not only an empty check.
     */
    var selectedSlotDate: String? = null


    /**
     * The JvmName rename keeps the generated getter from clashing with the explicit
     * getPriceInDecimals() below, which has the same JVM signature.
     */
    @get:JvmName("priceInDecimals")
    val priceInDecimals: String
        get() {
            // US symbols force a '.' decimal separator whatever the device locale is. The pattern
            // has no grouping, so 1234.5 gives "1234.50" and 3.0 gives "3.00".
            val symbols = DecimalFormatSymbols(Locale.US)
            val df = DecimalFormat("0.00", symbols)
            return df.format(priceFloat).toString()
        }
    fun getPriceInDecimals() = priceInDecimals


    /**
     * Same formatting as priceInDecimals, applied to customPrice. With the default 0.0 it returns
     * "0.00".
     */
    val customePriceInDecimals: String
        get() {
            val symbols = DecimalFormatSymbols(Locale.US)
            val df = DecimalFormat("0.00", symbols)
            return df.format(customPrice).toString()
        }

    val isOnlinePayment: Boolean
        get() {
            // The match is exact and case-sensitive. A null or any other value, including a
            // differently cased "Preauthorize", gives false.
            if (paymentProcess == "preauthorize") return true
            return false
        }

    /**
     * Hours 0 to 9 get a leading zero and the rest are inserted as they are, always followed by
     * the same fixed suffix. For example, 7 gives "07:0000:000.000Z" and 14 gives
     * "14:0000:000.000Z". Values outside 0 to 23 are not checked, so -1 gives "-1:0000:000.000Z".
     */
    fun getDisredFormatDate(hour: Int) = when (hour) {
        0 -> "00:0000:000.000Z"
        1 -> "01:0000:000.000Z"
        2 -> "02:0000:000.000Z"
        3 -> "03:0000:000.000Z"
        4 -> "04:0000:000.000Z"
        5 -> "05:0000:000.000Z"
        6 -> "06:0000:000.000Z"
        7 -> "07:0000:000.000Z"
        8 -> "08:0000:000.000Z"
        9 -> "09:0000:000.000Z"
        else -> "$hour:0000:000.000Z"
    }

}
