/*
 * Holds one listing custom field as Gson maps it from JSON keys. It also carries extra properties
 * without Gson annotations that store selection and filter state on the same object. Being
 * Serializable, the whole object, including its option and category lists, can travel through Java
 * serialization.
 */
package com.talreRix.models.AppConfig

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class ListingCustomField : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("name")
    @Expose
    var name: String = ""

    @SerializedName("entity_type")
    @Expose
    var entityType: String? = null

    @SerializedName("custom_field_id")
    @Expose
    var customFieldId: Int? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("max")
    @Expose
    var max: Double? = 0.0

    @SerializedName("min")
    @Expose
    var min: Double? = 0.0

    @SerializedName("custom_field_options")
    @Expose
    var customFieldOptions: ArrayList<CustomFieldOption>? = null

    @SerializedName("required")
    @Expose
    var required = false

    @SerializedName("search_filter")
    @Expose
    var searchFilter = false

    @SerializedName("option_selected_ids")
    @Expose
    var optionSelectedIds: ArrayList<Int>? = null

    @SerializedName("final_value")
    @Expose
    var finalValue: Array<String>? = null

    var filterMin = 0.0
    var filterMax = 0.0
    var selectedValue = ""
    var isFilterApplied = false
    @JvmField var isSelected = false
    fun setSelected(selected: Boolean) { isSelected = selected }
    var cname: String? = null
    var categoryPos = 0
    var listTypePos = 0
    var subcategoriesList: ArrayList<Category>? = null

    init {
        // Initializers run in declaration order, so min is already 0.0 here and max also starts at
        // 0.0.
        this.max = min
    }
}
