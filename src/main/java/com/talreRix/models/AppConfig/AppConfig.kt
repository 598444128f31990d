/*
 * Holds the marketplace configuration that Gson builds from a JSON response, with each
 * @SerializedName key mapped onto one property. Because the class has a no-argument constructor,
 * the initializers run first, and any key missing from the JSON keeps its initializer value. Only
 * three members compute anything: the domain URL, the minimum price converted from cents, and a
 * check of a price against that minimum. Several properties have private setters, so other code
 * can read them, while Gson still fills them through reflection on the backing fields.
 * Implementing Serializable lets the whole object go through Java serialization.
 */
package com.talreRix.models.AppConfig

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.talreRix.models.LanguageModel
import com.talreRix.models.fbModel.Settings
import java.io.Serializable

class AppConfig:Serializable {

    @SerializedName("skip_subscription_customer_app")
    @Expose
    var allowSkipSubscription:Boolean=false
    /**
     * Nullable with a private setter, so it stays null unless the JSON supplies user_id.
     */
    @SerializedName("user_id")
    @Expose
    var userId: String? = null
        private set
    @SerializedName("ident")
    @Expose
    var ident: String? = null
      @SerializedName("show_slogan")
     @Expose
     var showSlogan: Boolean = false

    @SerializedName("session_label")
    @Expose
    var sessionLabel: String = ""

    @SerializedName("appointment_label")
    @Expose
    var appointmentLabel: String = ""

    @SerializedName("wide_logo_url")
    @Expose
    var wideLogoUrl: String = ""
    /**
     * Gson writes this through its backing field, so the private setter does not stop
     * deserialization.
     */
    @SerializedName("community_deeplinks_config")
    @Expose
    var deepLinkingData: DeepLinkingConifg? = null
        private set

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
    var courseLable:String=""
    @SerializedName("consult_label")
    @Expose
    var consultLabel:String = ""
    @SerializedName("lesson_label")
    @Expose
    var lessonLabel:String = ""
    @SerializedName("enroll_label")
    @Expose
    var enrollLabel:String = ""
    @SerializedName("post_new_listing_button")
    @Expose
    var postNewListingButton:String = ""
    @SerializedName("author_label")
    @Expose
    var authorLabel:String = ""
    @SerializedName("listings_label")
    @Expose
    var listingsLabel:String = ""
    @SerializedName("listing_label")
    @Expose
    var listingLabel:String = ""
    @SerializedName("add_your_listing_label")
    @Expose
    var addYourListingLabel:String = ""
    @SerializedName("earnings_label")
    @Expose
    var earningsLabel:String = ""
    @SerializedName("bookings_label")
    @Expose
    var bookingsLabel:String = ""
    @SerializedName("listing_title_label")
    @Expose
    var listingTitleLabel:String = ""
    @SerializedName("about_label")
    @Expose
    var aboutLabel:String = ""
    @SerializedName("specialization_label")
    @Expose
    var specializationLabel:String = ""
    /**
     * Stays null, not empty, when the JSON has no default_slot_intervals key.
     */
    @SerializedName("default_slot_intervals")
    @Expose
    var slotIntervalsList: ArrayList<Int>? = null
    @SerializedName("show_price_filter")
    @Expose
    var showPriceFilter: Boolean? = false
    @SerializedName("google_maps_key")
    @Expose
    var googleMapsKey: Any? = null

    /**
     * Prefixes the scheme and appends a trailing slash to the bare host name. The !! throws
     * NullPointerException if domain was never set, for example when the key is missing.
     */
    fun getDomainString(): String {
        return "https://" + domain!!+"/"
    }
    /**
     * A Kotlin property named domainString would get the JVM getter getDomainString, which clashes
     * with the function above. The JvmName annotation renames the getter so both can exist, and
     * both return the same value.
     */
    @get:JvmName("domainString") val domainString: String get() = getDomainString()

    @SerializedName("domain")
    @Expose
    var domain: String? = null
    @SerializedName("google_connect_enabled")
    @Expose
    var googleLoginEnable: Boolean? = false
    @SerializedName("skip_email_confirmation")
    @Expose
    var skipEmailConfirmation: Boolean? = false
    @SerializedName("landing_page_enabled")
    @Expose
    var landingPageEnabled: Boolean? = true
    /**
     * Defaults to 2 rather than 0 when the JSON omits marketplace_type.
     */
    @SerializedName("marketplace_type")
    @Expose
    var marketPlaceType: Int = 2
    @SerializedName("default_minimum_interval")
    @Expose
    var defaultMinimumInterval: Int = 0
    @SerializedName("app_version_status")
    @Expose
    var appVersionStatus: Int = 0
    @SerializedName("app_version_message")
    @Expose
    var appVersionMessage: String =""
    var listingWorkflow: Int=0
    @SerializedName("default_browse_view")
    @Expose
    var defaultBrowseView: String? = null
    @SerializedName("default_locale")
    @Expose
    var defaultLocale: LanguageModel? = null
    @SerializedName("country")
    @Expose
    var country: String? = null
    @SerializedName("store_link")
    @Expose
    var storeLink: String = ""
    @SerializedName("listing_comments_in_use")
    @Expose
    var showComments: Boolean? = false
    /**
     * Both price filter bounds default to 0.0 when the keys are absent.
     */
    @SerializedName("price_filter_max")
    @Expose
    var priceFilterMax: Double = 0.0
    @SerializedName("price_filter_min")
    @Expose
    var priceFilterMin: Double = 0.0

    @SerializedName("facebook_connect_enabled")
    @Expose
    var isFacebookEnabled: Boolean? = false
    @SerializedName("facebook_connect_id")
    @Expose
    var facebookConnectId: String? = null
    @SerializedName("facebook_connect_secret")
    @Expose
    var facebookConnectSecret: String? = null
    @SerializedName("linkedin_connect_enabled")
    @Expose
    var islinkedInEnable: Boolean = false
    /**
     * Unannotated like listingWorkflow, so its value depends on how the Gson instance is
     * configured.
     */
    var isLocationSearchactive: Boolean? = false
    @SerializedName("private_marketplace")
    @Expose
    var privateMarketplace: Boolean = false
    @SerializedName("join_with_invite_only")
    @Expose
    @JvmField var joinWithInviteOnly: Boolean = false
    fun getJoinWithInviteOnly() = joinWithInviteOnly
    @SerializedName("feature_listing_enabled")
    @Expose
    var featureListingEnabled: Boolean? = null
    @SerializedName("transaction_agreement_in_use")
    @Expose
    var transactionAgreementInUse: Boolean = false
    @SerializedName("community_customizations_by_locale")
    @Expose
    var communityCustomizationsByLocal: CommunityCustomization? = null
    @SerializedName("community_customizations")
    @Expose
    var communityCustomizations: List<CommunityCustomization>? = null

    /**
     * Holds the minimum price in cents as a string, not as a number.
     */
    @SerializedName("minimum_price_cents")
    @Expose
    var minPrice: String = ""
    val minPriceAsDouble: Double
        get() {
            val price = minPrice.toDouble() / 100
            return price
        }
    /**
     * Compares currentPrice, given in major units, with the converted minimum using a strict
     * less-than. With minPrice "1500", the price "14.99" returns true, and "15" returns false
     * because equal is allowed.
     */
    fun isShowMinPriceError(currentPrice: String): Boolean {
        if (currentPrice.toDouble() < minPriceAsDouble) {
            return true
        }

        return false
    }



    // Configurations
    @SerializedName("slogan")
    @Expose
    var slogan: String = ""
    @SerializedName("description")
    @Expose
    var description: String = ""

    // Settings
    @SerializedName("settings")
    @Expose
    var settings: Settings? = null

    //map_removed
    @SerializedName("map_removed")
    @Expose
    var mapRemoved: Boolean = false

    @SerializedName("app_secret_key")
    @Expose
    var appSecretKey: String? = null

    @SerializedName("default_banner_url")
    @Expose
    var defaultBannerUrl: String? = null
        /**
         * Readable everywhere but assignable only here or through Gson.
         */
        private set

    // App Config Feature Flags
    @SerializedName("share_app_link")
    @Expose
    var shareAppLink: String? = ""
    @SerializedName("share_app_text")
    @Expose
    var shareAppText: String? = ""
    @SerializedName("is_multilingual")
    @Expose
    var isMultilingual: Boolean? = false
    @SerializedName("default_sort_type")
    @Expose
    var defaultSortType: Int = 0
    @SerializedName("sorting_enabled")
    @Expose
    var sortingEnabled: Boolean = false
    @SerializedName("otp_flow_enabled")
    @Expose
    var otpFlowEnabled: Boolean = false
    @SerializedName("expert_packages_enabled")
    @Expose
    var packagesEnabled: Boolean = false
    @SerializedName("categories")
    @Expose
    var categories: ArrayList<Category>? = null
    @SerializedName("person_custom_field")
    @Expose
    @JvmField var personCustomField: ArrayList<PersonCustomField>? = null
    fun getPersonCustomField() = personCustomField
    @SerializedName("checkout_fields")
    @Expose
    var checkoutFields: ArrayList<CheckoutField>? = null
    @SerializedName("security_deposit_enabled")
    @Expose
    var securityDepositEnabled: Boolean = false
    @SerializedName("referral_enabled")
    @Expose
    var referralEnabled: Boolean = false
    @SerializedName("favourite_listings_enabled")
    @Expose
    var favouriteListingsEnabled: Boolean = false
    @SerializedName("enabled_osigu")
    @Expose
    var enabledOsigu: Boolean = false
    @SerializedName("share_app_enabled")
    @Expose
    var shareAppEnabled: Boolean = false
    @SerializedName("file_upload_config")
    @Expose
    var fileUploadConfig: FileUploadConfig? = null
        /**
         * Private setter, so only deserialization supplies this nested upload configuration.
         */
        private set
    @SerializedName("show_phone_field")
    @Expose
    var showPhoneField: Boolean = false
    @SerializedName("marketplace_configurations")
    @Expose
    var marketplaceConfigurations: MarketplaceConfigurations? = null
    @SerializedName("promo_enabled")
    @Expose
    var promoEnabled: Boolean = false
    /**
     * Unannotated and nullable, and it defaults to false unless set after construction.
     */
    var isLocationEnabled: Boolean? = false
}
