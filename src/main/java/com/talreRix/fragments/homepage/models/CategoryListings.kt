/*
 * Each instance is one homepage section. Gson fills the title, paragraph, listings, experts,
 * courses and category fields, while the remaining fields hold per-section UI state: an adapter
 * for each kind of content, explore-button settings, marketplace type and category id. Three
 * fields can nest another CategoryListings, and locationsData and catogeryData attach a location
 * or category block to the section.
 */
package com.talreRix.fragments.homepage.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.talreRix.fragments.expertProfileflow.ExpertProfileAdapter
import com.talreRix.fragments.homepage.CategeryAdapter
import com.talreRix.fragments.homepage.HomePageListingAdapter
import com.talreRix.fragments.homepage.LocationAdapter
import com.talreRix.fragments.mycourses.courses.CoursesExploreAdapter
import com.talreRix.models.ExpertProfileData
import com.talreRix.models.courses.CoursesData
import com.talreRix.models.product.ProductDescription

import java.io.Serializable
import java.util.ArrayList

class CategoryListings : Serializable {

    var coursesData: CategoryListings? = null
    var locationsData: LocationsData? = null
    var expertdate: CategoryListings? = null
    var catogeryData: CategoriesData? = null

    var listingData: CategoryListings? = null

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("paragraph")
    var paragraph: String? = null
        private set

    @Expose
    @SerializedName("listings")
    var listings: ArrayList<ProductDescription>? = null

    @Expose
    @SerializedName("experts")
    var expertList: ArrayList<ExpertProfileData>? = null

    @Expose
    @SerializedName("courses")
    var coursesList: ArrayList<CoursesData>? = null

    /**
     * Holds a single categoriesItem, so Gson expects a JSON object under "categories", not an
     * array.
     */
    @Expose
    @SerializedName("categories")
    var categoriesDataList:CategoriesData.categoriesItem? = null

    var catogeryAdapter: CategeryAdapter? = null
    var itemAdapter: HomePageListingAdapter? = null
    var courseAdapter: CoursesExploreAdapter? = null
    var locationAdapter: LocationAdapter? = null
    var expertAdapter: ExpertProfileAdapter? = null
    var showExploreButton = false
    var showExploreButtonText = ""
    var marketplaceType: Int? = null
    /**
     * Starts at -1 rather than 0 until a category id is assigned.
     */
    var catID = -1
}
