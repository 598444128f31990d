/*
 * Holds the checkout response: lists of promo codes, packages and extra checkout fields,
 * appointment and form switches, and referral and subscription details, all filled by Gson from
 * the keys in each annotation. The lists start empty rather than null, so a missing key leaves an
 * empty list, while an explicit JSON null still sets null.
 */
package com.talreRix.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.talreRix.models.product.PackagesData
import com.talreRix.models.AppConfig.ListingCustomField

import java.util.ArrayList

class CheckOutModel {
    @SerializedName("promo_array")
    @Expose
    var promoCodeList: ArrayList<PromoModel> = arrayListOf()

    @SerializedName("package_array")
    @Expose
    var packagesList: ArrayList<PackagesData> = arrayListOf()

    @SerializedName("checkout_fields_array")
    @Expose
    var checkoutFieldsArray: ArrayList<ListingCustomField> = arrayListOf()

    @SerializedName("allow_daily_for_appointments")
    @Expose
    var allowDailyForAppointments: Boolean = false

    @SerializedName("allow_zoom_for_appointments")
    @Expose
    var allowZoomForAppointments: Boolean = false

    @SerializedName("display_osigu_form")
    @Expose
    var displayOsiguForm: Boolean = false

    /**
     * Nullable, unlike the flags around it, so an absent referral code stays null rather than
     * becoming empty text.
     */
    @SerializedName("referral_code")
    @Expose
    var referralCode: String? = null

    /**
     * key for subscription data
     */
    @SerializedName("subscription_object")
    @Expose
    var subscriptionData: SubscriptionPlanData? = null

    /**
     * key for referral applicable
     */
    @SerializedName("type_0_referral_applicable")
    @Expose
    var type_0_referral_applicable: Boolean = false

    /**
     * Paired with the type_0 flag above, and like it defaults to false when the key is absent.
     */
    @SerializedName("type_1_referral_applicable")
    @Expose
    var type_1_referral_applicable: Boolean = false
}
