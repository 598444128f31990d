/*
 * Gson model of one category section with a title, its category items and its product listings;
 * the private setters mean only Gson's reflection fills these fields.
 */
package com.talreRix.fragments.homepage.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.talreRix.models.product.ProductDescription

import java.util.ArrayList

class SingleCategoryListingsData {

    @Expose
    @SerializedName("title")
    var title: String? = null
        private set

    @Expose
    @SerializedName("categories")
    var categories: ArrayList<CategoriesData.categoriesItem>? = null
        private set

    @Expose
    @SerializedName("listings")
    var listings: ArrayList<ProductDescription>? = null
        private set
}
