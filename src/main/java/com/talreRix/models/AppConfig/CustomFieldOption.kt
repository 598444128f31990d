/*
 * Represents one option of a custom field parsed by Gson, with local flags for selection in
 * filters, editing and sign-up.
 */
package com.talreRix.models.AppConfig

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CustomFieldOption : Serializable  {
    @SerializedName("id")
    @Expose
     val id: Int? = null

    @SerializedName("label")
    @Expose
    var label: String?=""

    @SerializedName("title")
    @Expose
    var title: String?=""
    @JvmField var isSelected :Boolean = false
    fun setSelected(selected: Boolean) { isSelected = selected }
    var isFilterApplied :Boolean = false
    var isEditlist :Boolean = false
    var isSignUpSelected :Boolean = false
    var isSignUpDataChecked :Boolean = false

}
