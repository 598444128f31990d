/*
 * Gson model for a set of email-notification switches that sits inside a user profile. Each switch
 * is a nullable Boolean, so a missing key reads as null and stays distinct from an explicit false.
 * The fields are vals with null initializers, so after construction only Gson's reflection fills
 * them.
 */
package com.talreRix.models.fbModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Preferences : Serializable {

    /**
     * Callers must decide how to treat null here and in every other field, for example with `==
     * true`.
     */
    @SerializedName("email_about_completed_transactions")
    @Expose
    val emailAboutCompletedTransactions: Boolean? = null

    @SerializedName("email_about_confirm_reminders")
    @Expose
    val emailAboutConfirmReminders: Boolean? = null

    @SerializedName("email_about_new_comments_to_own_listing")
    @Expose
    val emailAboutNewCommentsToOwnListing: Boolean? = null

    @SerializedName("email_about_new_listings_by_followed_people")
    @Expose
    val emailAboutNewListingsByFollowedPeople: Boolean? = null

    @SerializedName("email_about_new_messages")
    @Expose
    val emailAboutNewMessages: Boolean? = null

    @SerializedName("email_about_new_payments")
    @Expose
    val emailAboutNewPayments: Boolean? = null

    @SerializedName("email_about_new_received_testimonials")
    @Expose
    val emailAboutNewReceivedTestimonials: Boolean? = null

    @SerializedName("email_about_testimonial_reminders")
    @Expose
    val emailAboutTestimonialReminders: Boolean? = null

    /**
     * Like the rest, this value is only read from JSON; no setter exists for changing it in code.
     */
    @SerializedName("email_from_admins")
    @Expose
    val emailFromAdmins: Boolean? = null

    @SerializedName("email_when_conversation_accepted")
    @Expose
    val emailWhenConversationAccepted: Boolean? = null

    @SerializedName("email_when_conversation_rejected")
    @Expose
    val emailWhenConversationRejected: Boolean? = null

}
