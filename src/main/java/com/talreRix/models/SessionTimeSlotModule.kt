/*
 * Holds one session time slot read from JSON: its timing, price, links, room details, author and
 * attendees. Fields without a serialized name, such as selectedSlotDate, are set only by code.
 * Both this class and its nested AttendeeData implement Serializable, so an instance can be
 * serialized together with its attendee list.
 */
package com.talreRix.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.talreRix.models.product.Person

import java.io.Serializable

class SessionTimeSlotModule : Serializable {

    /**
     * tense and bufferTime have private setters, so code outside this class can only read them.
     */
    @SerializedName("tense")
    @Expose
    var tense = 0
        private set

    @SerializedName("available_from")
    @Expose
    var availableFrom: String? = null


    @SerializedName("price")
    @Expose
    var price: Double? = null

    @SerializedName("is_free")
    @Expose
    @JvmField var isFree = false
    fun isFree() = isFree

    @SerializedName("expert_entered")
    @Expose
    var expertJoined = false

    @SerializedName("id")
    @Expose
    var id: Int? = null


    @SerializedName("channel_id")
    @Expose
    var channelId: String? = null


    @SerializedName("enrollment_time")
    @Expose
    var enrollmentTime: Int = 0

    @SerializedName("room_unique_id")
    @Expose
    var roomUniqueId: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null


    @SerializedName("listing_id")
    @Expose
    var listingId: Int? = null

    @SerializedName("start_time")
    @Expose
    var startTime: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("cover_picture_url")
    @Expose
    var sessionImage: String? = null

    @SerializedName("session_author")
    @Expose
    var sessionAuthor: Person? = null

    @SerializedName("attendees")
    @Expose
    var attendees: ArrayList<AttendeeData>? = null

    /**
     * Typed Any? so the value under this key is kept whatever its JSON type; enrollBefore works
     * the same way.
     */
    @SerializedName("current_enrolled")
    @Expose
    var currentEnrolled: Any? = null

    @SerializedName("buffer_time")
    @Expose
    var bufferTime = 0
        private set

    @SerializedName("room_type")
    @Expose
    var roomType: Int? = null

    @SerializedName("is_editable")
    @Expose
    var isEditable: Boolean? = null

    @SerializedName("enroll_before")
    @Expose
    var enrollBefore: Any? = null

    var selectedSlotDate: String? = null

    @SerializedName("currency_symbol")
    @Expose
    var currencySymbol: String = ""

    @SerializedName("currency")
    @Expose
    var currency: String = ""

    @SerializedName("zoom_link")
    @Expose
    var zoomLink: String = ""

    @SerializedName("daily_link")
    @Expose
    var dailyLink: String = ""

    @SerializedName("room_created")
    @Expose
    var roomCreated: Boolean? = null

    /**
     * Unlike startTime, this starts with a fixed non-null timestamp, so code that reads it before
     * data is set gets that value instead of null.
     */
    @SerializedName("end_time")
    @Expose
    var endTime: String? = "1990-07-16T21:00:00.000Z"

    @SerializedName("expert_name")
    @Expose
    var expertName: String = ""

    /**
     * Describes one attendee by person id, image URL and display name.
     */
    class AttendeeData : Serializable {

        @SerializedName("person_id")
        @Expose
        var personId: String? = null

        @SerializedName("image_url")
        @Expose
        var imageUrl: String? = null

        @SerializedName("displayed_name")
        @Expose
        var displayedName: String? = null

    }
}
