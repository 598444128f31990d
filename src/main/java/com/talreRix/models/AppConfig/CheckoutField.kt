/*
 * Describes one checkout form field sent by the server, with its selectable options. Local fields
 * track how the field is shown and what the user typed, picked or uploaded. isAnyOptionSelected
 * looks up an entry in a list of such fields and scans that entry's options.
 */
package com.talreRix.models.AppConfig

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.talreRix.appdata.Codes

import java.io.Serializable

class CheckoutField : Serializable {
    @SerializedName("checkout_field_options")
    @Expose
    var checkoutFieldOptions: ArrayList<CheckoutFieldOption>? = null

    @SerializedName("entity_type")
    @Expose
    var entityType: Any? = null

    @SerializedName("field_type")
    @Expose
    var fieldType: String? = null

    @SerializedName("is_deleted")
    @Expose
    var isDeleted: Boolean? = null

    @SerializedName("max")
    @Expose
    var max: Any? = null

    @SerializedName("min")
    @Expose
    var min: Any? = null

    @SerializedName("locale")
    @Expose
    var locale: Any? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("value")
    @Expose
    var value: String? = null

    @SerializedName("sort_priority")
    @Expose
    var sortPriority: Any? = null

    @SerializedName("is_required")
    @Expose
    var isRequired: Boolean? = null

    /**
     * Local UI state, set by callers rather than read from JSON.
     */
    var viewType = 0

    var position = 0

    var filenName: String? = ""

    var evnet: Int? = Codes.Event.NORMAL

    var selectedText = ""

    var uploadedLink =""

    /**
     * Ignores this instance and checks the field at index posi of the given list. It returns false
     * when that field's option list is empty. A null list or null options throws
     * NullPointerException through !!, and a posi outside the list throws
     * IndexOutOfBoundsException.
     */
    fun isAnyOptionSelected(posi: Int , listOfCheckoutCustomField : ArrayList<CheckoutField>?):Boolean{
        var selected  = false
        for (checkoutFieldOption in listOfCheckoutCustomField!! [posi ].checkoutFieldOptions!!){
            if(checkoutFieldOption.isSelected){
                selected = true
                // One selected option decides the result, so the scan stops at the first match.
                break
            }

        }
        return  selected
    }
}
