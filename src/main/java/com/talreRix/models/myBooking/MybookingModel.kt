/*
 * Maps one booking record from JSON through Gson, binding each snake_case key to a Kotlin property
 * via SerializedName. Properties come in two groups: nullable ones stay null when their key is
 * absent, and the rest keep the initializer value, so callers can tell "not sent" apart only for
 * the nullable group. The class, and both nested types used in its lists, implement Serializable,
 * so a populated booking can go through Java serialization as one object graph. Checkout fields
 * and reschedule activity arrive as nested lists of those types.
 */
package com.talreRix.models.myBooking

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.talreRix.models.product.Person
import java.io.Serializable

class MybookingModel : Serializable {
     @Expose @SerializedName("listing_title") var listingTitle: String=""
     @Expose @SerializedName("listing_id") var listingId: Int? = null
     @Expose @SerializedName("listing_image") var listingImage: String? = null
     @Expose @SerializedName("buyer_image") var buyerImage: String? = null
     @Expose @SerializedName("buyer_name") var buyerName: String? = null
     @Expose @SerializedName("booking_duration") var bookingDuration: Int? = null
     @Expose @SerializedName("start_time") var startTime: String? = null
     @Expose @SerializedName("end_time") var endTime: String? = null
     @Expose @SerializedName("session_name") var sessionName: String? = null
     @Expose @SerializedName("session_id") var sessionId: Int? = null
     @Expose @SerializedName("currency_symbol") var currencySymbol: String? = null
     @Expose @SerializedName("currency") var currency: String? = null
     @Expose @SerializedName("author_email") var authorEmail: String? = null
     @Expose @SerializedName("transaction_id") var transactionId: Int? = null
     @Expose @SerializedName("other_person_id") var otherPersonId: String? = null
     @Expose @SerializedName("specialization") var specialization: String? = null
     @Expose @SerializedName("expert_name") var expertName: String? = null
     @Expose @SerializedName("channel_id") var channelId: String? = null
     /**
      * Stays false unless the payload sends channel_id_present; it is kept apart from the nullable
      * channelId field itself.
      */
     @Expose @SerializedName("channel_id_present") var isChannelIdPresent: Boolean = false
     @Expose @SerializedName("tense") var tense: Int? = null
     @Expose @SerializedName("first_joinees") var firstJoinees: List<String>? = null
     @Expose @SerializedName("booking_type") var bookingType: Int? = null
     /**
      * These three integers use -1 as their default, so a missing key reads as -1 rather than 0 or
      * null.
      */
     @Expose @SerializedName("room_type") var roomType: Int = -1
     @Expose @SerializedName("appointment_room_type") var appointmentRoomType: Int = -1
     @Expose @SerializedName("reschedule_appointment_id") var rescheduleAppointmentId: Int = -1
     /**
      * The link fields default to empty strings, so an absent link reads as "" and never as null.
      */
     @Expose @SerializedName("zoom_link") var zoomLink: String = ""
     @Expose @SerializedName("daily_link") var dailyLink: String = ""
     @Expose @SerializedName("appointment_zoom_link") var appointmentZoomLink: String = ""
     @Expose @SerializedName("appointment_daily_link") var appointmentDailyLink: String = ""
     @Expose @SerializedName("room_unique_id") var roomUniqueId: String? = null
     @Expose @SerializedName("room_created") var roomCreated: Boolean? = null
     /**
      * Note the mismatch: the JSON key is expert_entered, while the property is expertJoined.
      */
     @Expose @SerializedName("expert_entered") var expertJoined: Boolean? = null
     @Expose @SerializedName("can_request_reschedule") var canRequestReschedule: Boolean? = null
     @Expose @SerializedName("accept_required_reschedule") var acceptRequiredReschedule: Boolean? = null
     @Expose @SerializedName("paid") var paid: Boolean? = null
     @Expose @SerializedName("reschedule_activity") var rescheduleActivity: ArrayList<ActivityTimeline>? = null
     /**
      * The key last_reschedule_request_duration is bound to rescheduleRequestTime, and it is kept
      * as a raw string.
      */
     @Expose @SerializedName("last_reschedule_request_duration") var rescheduleRequestTime: String? = null
     @Expose @SerializedName("last_reschedule_request_date") var rescheduleRequestDate: String? = null
     /**
      * This list starts empty rather than null, so it can be iterated when the key is missing.
      */
     @Expose @SerializedName("transaction_checkout_fields") var transactionCheckoutFields: ArrayList<Fields> = ArrayList()
     /**
      * The expert_details object is deserialized as a Person and exposed under the name author.
      */
     @Expose @SerializedName("expert_details") var author: Person? = null
     /**
      * Bound to is_free. It defaults to false, which is separate from the nullable paid flag
      * above.
      */
     @Expose @SerializedName("is_free") var free: Boolean = false
     @Expose @SerializedName("transaction_price") var transactionPrice: Double? = null


    /**
     * Fields is Serializable, so a non-empty transactionCheckoutFields list can go through Java
     * serialization with the booking.
     */
    class Fields : Serializable {
         /**
          * Each field entry defaults to id 0 and empty strings for any key the entry does not
          * send.
          */
         @Expose  @SerializedName("custom_field_id") var customFieldId: Int =0
         @Expose  @SerializedName("cname") var cname: String = ""
         @Expose  @SerializedName("type") var type: String = ""
         @Expose  @SerializedName("final_value") var finalValue: String = ""
    }

    /**
     * The setters are private, so outside code only reads these values. Gson fills them by
     * reflection from the datetime and action keys.
     */
    class ActivityTimeline : Serializable {
        @SerializedName("datetime") var datetime: String? = null
            private set
        @SerializedName("action") var action: String? = null
            private set

    }


}
