/*
 * Holds the locales list from a settings JSON object, or null if the key is absent.
 */
package com.talreRix.models.fbModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Settings : Serializable {

    @SerializedName("locales")
    @Expose
    val locales: List<String>? = null

}
