/*
 * Holds values read from JSON: a client id, a map key, an integer plan type and a signature key.
 */
package com.talreRix.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Map {

    @SerializedName("client_id")
    @Expose
    var clientId: String? = null

    @SerializedName("map_key")
    @Expose
    var googleKey: String? = null

    @SerializedName("plan_type")
    @Expose
    var planType = 0

    @SerializedName("signature_key")
    @Expose
    var signatureKey: String? = null
}
