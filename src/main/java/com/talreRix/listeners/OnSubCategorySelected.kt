/*
 * Callback for a chosen sub-category, passing its name, ListingShape list and position.
 */
package com.talreRix.listeners

import com.talreRix.models.AppConfig.ListingShape

interface OnSubCategorySelected {
    fun onSubCategorySelected(subCategoryName: String, arrayListSubCategory: ArrayList<ListingShape>, position: Int)
}
