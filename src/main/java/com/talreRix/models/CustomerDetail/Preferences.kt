/*
 * Maps a user's email-notification switches from JSON, one nullable Boolean per notification kind.
 * Each property starts as null, so after parsing a null means the key was absent or explicitly
 * null, not that the switch is off. Callers must treat null separately from false when deciding
 * whether to send an email.
 */
package com.talreRix.models.CustomerDetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Preferences {
    /**
     * Gson leaves this null when "email_about_new_messages" is missing, and a null-safe check such
     * as == true treats that as off.
     */
    @SerializedName("email_about_new_messages")
    @Expose
    var emailAboutNewMessages: Boolean? = null

    @SerializedName("email_from_admins")
    @Expose
    var emailFromAdmins: Boolean? = null

    @SerializedName("email_about_new_listings_by_followed_people")
    @Expose
    var emailAboutNewListingsByFollowedPeople: Boolean? = null

    @SerializedName("email_about_new_received_testimonials")
    @Expose
    var emailAboutNewReceivedTestimonials: Boolean? = null

    @SerializedName("email_about_new_comments_to_own_listing")
    @Expose
    var emailAboutNewCommentsToOwnListing: Boolean? = null

    @SerializedName("email_when_conversation_accepted")
    @Expose
    var emailWhenConversationAccepted: Boolean? = null

    @SerializedName("email_when_conversation_rejected")
    @Expose
    var emailWhenConversationRejected: Boolean? = null

    /**
     * The payment and transaction switches follow the same null rule as the others.
     */
    @SerializedName("email_about_new_payments")
    @Expose
    var emailAboutNewPayments: Boolean? = null

    @SerializedName("email_about_completed_transactions")
    @Expose
    var emailAboutCompletedTransactions: Boolean? = null

    @SerializedName("email_about_confirm_reminders")
    @Expose
    var emailAboutConfirmReminders: Boolean? = null

    @SerializedName("email_about_testimonial_reminders")
    @Expose
    var emailAboutTestimonialReminders: Boolean? = null
}
