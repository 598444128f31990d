/*
 * Holds deep-link settings from the server config: an on/off switch, the dynamic link base, an API
 * key, and the iOS and Android app identifiers. isEnabled stays false unless the JSON sets it.
 */
package com.talreRix.models.AppConfig

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DeepLinkingConifg {
    @SerializedName("is_enabled")
    @Expose
    var isEnabled = false

    @SerializedName("dynamic_link")
    @Expose
    var dynamicLink: String? = null

    @SerializedName("api_key")
    @Expose
    var apiKey: String? = null

    @SerializedName("ios_bundle_id")
    @Expose
    var iosBundleId: String? = null

    @SerializedName("android_package_name")
    @Expose
    var androidPackageName: String? = null

}
