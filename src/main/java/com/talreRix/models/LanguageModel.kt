/*
 * Describes one language option read from JSON, and its read-only fields default to English
 * values.
 */
package com.talreRix.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LanguageModel {
    /**
     * iosIdent and region have private setters and the rest are val, so code outside this class
     * can read them but not assign them.
     */
    @SerializedName("ios_ident")
    @Expose
    var iosIdent: String? = null
        private set

    @SerializedName("region")
    @Expose
    var region: String? = null
        private set

    @SerializedName("ident")
    @Expose
    val ident: String? = "en"

    @SerializedName("name")
    @Expose
    val name: String = "English"

    @SerializedName("language")
    @Expose
    val language: String? = "en"

    @SerializedName("android_ident")
    @Expose
    val androidIdent: String? = "en"

    @SerializedName("locale_name")
    @Expose
    val localeName: String = "English"
}
