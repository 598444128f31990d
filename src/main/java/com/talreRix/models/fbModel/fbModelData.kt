/*
 * Gson model for a signed-in user's profile and session data, nesting the Preferences and Settings
 * models. Every field is a nullable val, so any key left out of the JSON reads as null. Fields
 * typed Any? take whatever JSON shape arrives, so callers must check the runtime type before using
 * them.
 */
package com.talreRix.models.fbModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class fbModelData : Serializable{
    /**
     * Gson fills these vals through reflection even though Kotlin code cannot reassign them.
     */
    @SerializedName("ident")
    @Expose
    val ident: String? = null
    @SerializedName("username")
    @Expose
    val username: String? = null
    @SerializedName("given_name")
    @Expose
    val givenName: String? = null
    @SerializedName("family_name")
    @Expose
    val familyName: String? = null
    @SerializedName("displayed_name")
    @Expose
    val displayedName: String? = null
    /**
     * Not the same field as displayedName: Gson reads display_name into a String, a Double, a map
     * or a list, depending on the JSON.
     */
    @SerializedName("display_name")
    @Expose
    val displayName: Any? = null
    @SerializedName("facebook_id")
    @Expose
    val facebookId: String? = null
    @SerializedName("email")
    @Expose
    val email: String? = null
    @SerializedName("slogan")
    @Expose
    val slogan: Any? = null
    @SerializedName("country")
    @Expose
    val country: String? = null
    /**
     * A numeric phone_number parsed into Any becomes a Double, not a String.
     */
    @SerializedName("phone_number")
    @Expose
    val phoneNumber: Any? = null
    @SerializedName("locale")
    @Expose
    val locale: String? = null
    @SerializedName("person_id")
    @Expose
    val personId: String? = null
    @SerializedName("allowed_emails")
    @Expose
    val allowedEmails: Any? = null
    @SerializedName("community_id")
    @Expose
    val communityId: Int? = null
    @SerializedName("domain")
    @Expose
    val domain: String? = null
    /**
     * Sent as an integer instead of a Boolean, so callers compare it to a number.
     */
    @SerializedName("is_admin")
    @Expose
    val isAdmin: Int? = null
    @SerializedName("membership_status")
    @Expose
    val membershipStatus: String? = null
    @SerializedName("active_days_count")
    @Expose
    val activeDaysCount: Int? = null
    /**
     * An integer flag, like isAdmin.
     */
    @SerializedName("has_signup")
    @Expose
    val hasSignup: Int? = null
    @SerializedName("notification_count")
    @Expose
    val notificationCount: Int? = null
    @SerializedName("deal_id")
    @Expose
    val dealId: Any? = null
    @SerializedName("use_domain")
    @Expose
    val useDomain: Boolean? = null
    /**
     * Stays null if the preferences object is missing; otherwise it is parsed into the nested
     * Preferences model.
     */
    @SerializedName("preferences")
    @Expose
    val preferences: Preferences? = null
    @SerializedName("sign_in_count")
    @Expose
    val signInCount: Int? = null
    @SerializedName("settings")
    @Expose
    val settings: Settings? = null
    /**
     * A String, unlike authenticationToken below, whose type is left as Any?.
     */
    @SerializedName("session_token")
    @Expose
    val sessionToken: String? = null
    @SerializedName("authentication_token")
    @Expose
    val authenticationToken: Any? = null
}
