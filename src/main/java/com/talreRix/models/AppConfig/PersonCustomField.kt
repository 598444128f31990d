/*
 * Models a person custom field that Gson reads from JSON. Extra unannotated properties store the
 * view type, position, uploaded file and selected value. The @JvmField fields come with
 * hand-written setters or getters for Java callers.
 */
package com.talreRix.models.AppConfig

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.talreRix.appdata.Codes

import java.io.Serializable
import java.util.ArrayList

class PersonCustomField : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = ""

    @SerializedName("type")
    @Expose
    var type: String? = ""

    @SerializedName("entity_type")
    @Expose
    var entityType: String? = ""

    @SerializedName("question_no")
    @Expose
    var questionNo = 0

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("min")
    @Expose
    var min: Int? = 0

    /**
     * Takes min's value at construction, which is 0, so max starts at 0 unless JSON sets it.
     */
    @SerializedName("max")
    @Expose
    var max: Int? = min

    @SerializedName("required")
    @Expose
    var required: Boolean? = null

    @SerializedName("search_filter")
    @Expose
    var searchFilter: Boolean? = null

    @SerializedName("custom_field_options")
    @Expose
    var customFieldOptions: ArrayList<CustomFieldOption>? = null
    @JvmField var viewType = 0
    fun setViewType(type: Int) { viewType = type }
    var position = 0
    var uploadedLink = ""
    @JvmField var filenName: String? = ""
    fun setFilenName(name: String?) { filenName = name }
    @JvmField var evnet: Int? = Codes.Event.NORMAL
    fun setEvnet(event: Int?) { evnet = event }
    @JvmField var selectedValue = ""
    fun getSelectedValue() = selectedValue

    /**
     * Both amounts unwrap with !!, so they throw NullPointerException when JSON set min or max to
     * null.
     */
    val minAmount: Int
        get() = min!!

    val maxAmount: Int
        get() = max!!
}
