/*
 * Callbacks for a ListingUnit check list: one per toggled item with its position, text and state,
 * and one on cancel with the list.
 */
package com.talreRix.listeners

import com.talreRix.models.AppConfig.ListingUnit

interface OnItemCheckedListener {
    fun onItemChecked(listingUnit: ArrayList<ListingUnit>, checkedItemPosition: Int, checkedItemText: String, isChecked:Boolean)
    fun onCancel(listItems: ArrayList<ListingUnit>)
}
