/*
 * Callback for a chosen sub-category, passing its name, the CategoriesData item list and position.
 */
package com.talreRix.listeners

import com.talreRix.fragments.homepage.models.CategoriesData

interface OnSubCatCoursesSelected {
    fun onSubCategorySelected(
            subCategoryName: String,
            arrayListSubCategory: ArrayList<CategoriesData.categoriesItem>, position: Int)
}
