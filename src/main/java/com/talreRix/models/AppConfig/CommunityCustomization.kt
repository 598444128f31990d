/*
 * Carries community display texts from the server: name, locale, search placeholder, and the
 * transaction agreement label and content. The first three default to empty strings, and the
 * agreement fields stay null when the JSON leaves them out.
 */
package com.talreRix.models.AppConfig

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CommunityCustomization {

    @SerializedName("name")
    @Expose
    var name: String? = ""

    @SerializedName("locale")
    @Expose
    var locale: String? = ""

    @SerializedName("search_placeholder")
    @Expose
    var searchPlaceholder: String? = ""

    @SerializedName("transaction_agreement_content")
    @Expose
    var transactionAgreementContent: String? = null

    @SerializedName("transaction_agreement_label")
    @Expose
    var transactionAgreementLabel: String? = null


}
