/*
 * Top-level Gson model of the landing page response: category, banner and location blocks, plus
 * several lists of CategoryListings sections for listings, experts and courses. Any block missing
 * from the JSON stays null, so each one has to be null-checked before use.
 */
package com.talreRix.fragments.homepage.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class LandingPageData {

    @Expose
    @SerializedName("categories")
    var categories: CategoriesData? = null

    @Expose
    @SerializedName("banners")
    var bannersData: BannersData? = null

    @Expose
    @SerializedName("locations")
    var locationsData: LocationsData? = null

    @Expose
    @SerializedName("category_listings")
    var categoryListings: ArrayList<CategoryListings>? = null

    @Expose
    @SerializedName("single_category_listings")
    var singleCatListingList: ArrayList<CategoryListings>? = null

    @Expose
    @SerializedName("category_wise_experts_data")
    var categoryExpertList: ArrayList<CategoryListings>? = null

    @Expose
    @SerializedName("single_cat_expert_data")
    var singlecategoryExpertList: ArrayList<CategoryListings>? = null

    @Expose
    @SerializedName("category_courses")
    var categoryCoursesList: ArrayList<CategoryListings>? = null

    /**
     * Parsed with the same CategoriesData shape as the categories block.
     */
    @Expose
    @SerializedName("course_categories")
    var courseCategories: CategoriesData? = null
}
