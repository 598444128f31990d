/*
 * Holds one notification as Gson reads it from JSON, each property filled from the snake_case key
 * in its @SerializedName and kept at its null default when that key is missing.
 */
package com.talreRix.models.notification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Notification : Serializable {

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("text_message")
    @Expose
    var textMessage: String? = null

    @SerializedName("sender_name")
    @Expose
    var senderName: String? = null

    @SerializedName("sender_image")
    @Expose
    var senderImage: String? = null

    @SerializedName("notification_sender_id")
    @Expose
    var notificationSenderId: String? = null

    @SerializedName("notification_type")
    @Expose
    var notificationType: Int? = null

    @SerializedName("notification_type_id")
    @Expose
    var notificationTypeId: String? = null

    @SerializedName("conversation_id")
    @Expose
    var conversationId: String? = null

    @SerializedName("participation_id")
    @Expose
    var participationId: String? = null

    @SerializedName("wasTapped")
    @Expose
    var wasTapped: String? = null

    /**
     * Declared as Any, so Gson builds a generic tree here: a JSON object becomes a map, an array
     * becomes a list and a number becomes a Double.
     */
    @SerializedName("meta")
    @Expose
    var meta: Any? = null

    @SerializedName("starting_page")
    @Expose
    var startingPage: String? = null
}
