/*
 * Holds one custom field's value as read from JSON by Gson: its name, its type, the chosen values
 * as strings and the ids of selected options.
 */
package com.talreRix.models.product

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class CustomFieldValue : Serializable {

    @SerializedName("cname")
    @Expose
    var cname: String? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("final_value")
    @Expose
    var finalValue: Array<String>? = null

    /**
     * The private setter lets Gson write the backing field by reflection, while other Kotlin code
     * can only read it.
     */
    @SerializedName("custom_field_id")
    @Expose
    var customFieldId: Int? = null
        private set

    @SerializedName("option_selected_ids")
    @Expose
    var optionSelectedIds: ArrayList<Int>? = null
        private set
}
