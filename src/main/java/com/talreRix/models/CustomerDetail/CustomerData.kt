/*
 * Holds one customer's profile, session, subscription flags and server-supplied display labels as
 * read from JSON by Gson. Each annotated property maps one snake_case key. A key missing from the
 * response leaves the property's initializer value in place. Several fields are typed Any? and
 * take whatever JSON shape arrives. The only logic is getDomainName, which turns the stored domain
 * into a base web address.
 */
package com.talreRix.models.CustomerDetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.talreRix.models.LanguageModel
import java.io.Serializable

/**
 * Java serialization writes every non-transient field, the private ones included, so each field's
 * runtime value must itself be serializable.
 */
class CustomerData : Serializable {

    /**
     * The class has a no-arg constructor, so Gson runs these initializers first; purchasing stays
     * allowed (true) when the key is absent.
     */
    @SerializedName("allow_purchase_subscription")
    @Expose
    var allowPurchaseSubscription = true

    @SerializedName("image")
    @Expose
    var image: String = ""

    @SerializedName("given_name")
    @Expose
    var givenName: String? = ""

    @SerializedName("family_name")
    @Expose
    var familyName: String? = ""

    @SerializedName("displayed_name")
    @Expose
    var disPlayedName: String = ""

    /**
     * Nullable Booleans stay false when the key is missing, but an explicit JSON null leaves them
     * null, so read them with a null-safe comparison.
     */
    @SerializedName("has_subscription_plans")
    @Expose
    var hasSubscriptionPlans: Boolean? = false

    @SerializedName("booking_packages_purchased")
    @Expose
    var packagesPurchased: Boolean? = false

    @SerializedName("custom_fields_present")
    @Expose
    var customFieldsPresent: Boolean = false

    @SerializedName("hippo_init_id")
    @Expose
    var hippoId: String? = null

    @SerializedName("subscription_plan_bought")
    @Expose
    var subscriptionPlanBought: Boolean = false

    @SerializedName("subscription_expired")
    @Expose
    var subscriptionExpired: Boolean = false


    @SerializedName("country")
    @Expose
    var country: String? = null

    @SerializedName("slogan")
    @Expose
    var slogan: Any? = null

    @SerializedName("display_name")
    @Expose
    var displayName: Any? = null

    @SerializedName("username")
    @Expose
    var username: String? = null

    @SerializedName("phone_number")
    @Expose
    var phoneNumber: String? = null

    @SerializedName("facebook_id")
    @Expose
    var facebookId: String? = null

    @SerializedName("domain")
    @Expose
    var domain: String? = null

    @SerializedName("community_id")
    @Expose
    var communityId: Int? = null

    @SerializedName("active_days_count")
    @Expose
    var activeDaysCount: Int? = null

    @SerializedName("allowed_emails")
    @Expose
    private var allowedEmails: Any? = null

    @SerializedName("settings")
    @Expose
    private var settings: Any? = null



    @SerializedName("authentication_token")
    @Expose
    var authenticationToken: Any? = null

    @SerializedName("followed_people")
    @Expose
    var followedPeopleCount = 0

    @SerializedName("locale")
    @Expose
    var locale: String? = null

    @SerializedName("is_admin")
    @Expose
    @JvmField var isAdmin: Int? = null
    fun isAdmin() = isAdmin

    /**
     * Typed Any?, so Gson keeps the raw JSON shape: a numeric id 42 arrives as the Double 42.0,
     * while a quoted id stays a String.
     */
    @SerializedName("id")
    @Expose
    var id: Any? = null

    /**
     * These val properties cannot be reassigned from Kotlin, so their values come only from
     * deserialization or from the initializers shown.
     */
    @SerializedName("has_signup")
    @Expose
    val hasSignup: Int? = 0

    @SerializedName("membership_status")
    @Expose
    val membershipStatus: String = ""

    @SerializedName("is_posting_allowed")
    @Expose
    val isPostListingAllowed: Boolean? = false


    @SerializedName("sign_in_count")
    @Expose
    var signInCount: Int? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("person_id")
    @Expose
    var personId: String? = null

    @SerializedName("deal_id")
    @Expose
    var dealId: Any? = null

    @SerializedName("ident")
    @Expose
    var ident: String? = null

    @SerializedName("person_locale")
    @Expose
    var personLocale: LanguageModel? = null

    @SerializedName("notification_count")
    @Expose
    var notificationCount = 0

    @SerializedName("session_token")
    @Expose
    var sessionToken: String? = null

    var loginBy: String? = "email"

    /**
     * The label strings are wording sent by the server; each stays an empty string until the
     * response carries its key.
     */
    @SerializedName("posts_label")
    @Expose
    var postsLabel: String = ""

    @SerializedName("post_label")
    @Expose
    var postLabel: String = ""

    @SerializedName("courses_label")
    @Expose
    var coursesLabel: String = ""

    @SerializedName("course_label")
    @Expose
    var courseLable: String = ""

    @SerializedName("consult_label")
    @Expose
    var consultLabel: String = ""

    @SerializedName("lesson_label")
    @Expose
    var lessonLabel: String = ""

    @SerializedName("enroll_label")
    @Expose
    var enrollLabel: String = ""

    @SerializedName("post_new_listing_button")
    @Expose
    var postNewListingButton: String = ""

    @SerializedName("author_label")
    @Expose
    var authorLabel: String = ""

    @SerializedName("listings_label")
    @Expose
    var listingsLabel: String = ""

    @SerializedName("listing_label")
    @Expose
    var listingLabel: String = ""

    @SerializedName("add_your_listing_label")
    @Expose
    var addYourListingLabel: String = ""

    @SerializedName("earnings_label")
    @Expose
    var earningsLabel: String = ""

    @SerializedName("bookings_label")
    @Expose
    var bookingsLabel: String = ""

    @SerializedName("listing_title_label")
    @Expose
    var listingTitleLabel: String = ""

    @SerializedName("about_label")
    @Expose
    var aboutLabel: String = ""

    @SerializedName("specialization_label")
    @Expose
    var specializationLabel: String = ""


    /**
     * Adds the https scheme before domain and a trailing slash after it; a null domain throws
     * NullPointerException through !!, and a value that already has a scheme or slash is not
     * stripped.
     */
    fun getDomainName(): String {
        return "https://${domain!!}/"
    }


}
