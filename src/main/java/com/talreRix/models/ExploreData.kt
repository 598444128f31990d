/*
 * Holds the explore response: one category entry plus popular and online lists of listings and
 * experts. Setters are private, so only Gson, writing fields by reflection, fills these values;
 * other code can only read them, and each stays null if its key is absent.
 */
package com.talreRix.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.talreRix.fragments.homepage.models.CategoriesData
import com.talreRix.models.product.ProductDescription

import java.util.ArrayList

class ExploreData {

    /**
     * key for category data
     */
    @SerializedName("category_data")
    @Expose
    var categoryDataArrayList: CategoriesData.categoriesItem? = null
        private set

    @SerializedName("popular_listings")
    @Expose
    var popularlistingsArray: ArrayList<ProductDescription>? = null
        private set

    @SerializedName("popular_experts")
    @Expose
    var popularExpertsArray: ArrayList<ExpertProfileData>? = null
        private set

    @SerializedName("online_experts")
    @Expose
    var onlineExpertsArray: ArrayList<ExpertProfileData>? = null
        private set

    @SerializedName("online_listings")
    @Expose
    var onlineArrayList: ArrayList<ProductDescription>? = null
        private set

}
