/*
 * Holds session values that Gson fills by reflection from the session_token, community_id,
 * person_id and hippo_init_id keys.
 */
package com.talreRix.models.CustomerDetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserData {
    /**
     * lateinit: if the JSON omits this key, the field stays null and reading it throws
     * UninitializedPropertyAccessException; personId behaves the same way.
     */
    @SerializedName("session_token")
    @Expose
    lateinit var sessionToken: String

    @SerializedName("community_id")
    @Expose
    lateinit var communityId: String

    // Reads and writes personId; the deserialized hippo_init_id value is not used here
    var hippoId: String
        get() = personId
        set(value) {
            personId = value
        }

    @SerializedName("person_id")
    @Expose
    lateinit var personId: String

    @SerializedName("hippo_init_id")
    @Expose
    private var hippoIdField: String? = null
}
