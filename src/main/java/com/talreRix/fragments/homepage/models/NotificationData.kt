/*
 * Gson model of one notification entry, with each snake_case JSON key mapped to its field through
 * @SerializedName. Both classes implement Serializable so an entry can be carried in a Bundle or
 * Intent extra.
 */
package com.talreRix.fragments.homepage.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * One entry of the notification list; meta holds the ids of what it points to.
 */
class NotificationData : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

    /**
     * The only non-null field: it stays false when the JSON has no is_read key.
     */
    @SerializedName("is_read")
    @Expose
    var isRead: Boolean = false

    @SerializedName("notification_type")
    @Expose
    var notificationType: Int? = null

    @SerializedName("meta")
    @Expose
    var meta: Meta? = null

    /**
     * Each id stays null when its key is missing from the JSON.
     */
    class Meta : Serializable {
        @SerializedName("transaction_id")
        @Expose
        var transactionId: Int? = null

        @SerializedName("course_id")
        @Expose
        var courseId: Int? = null

        @SerializedName("session_id")
        @Expose
        var sessionId: Int? = null
    }
}
