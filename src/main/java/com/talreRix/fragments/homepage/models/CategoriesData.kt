/*
 * Gson model of a category block: a title with a flag for showing it, plus two lists of
 * categoriesItem entries, each carrying an id, name, icon, counts, listing shapes and banner
 * links. The private setters leave filling to Gson, which writes the fields by reflection.
 */
package com.talreRix.fragments.homepage.models

import com.google.gson.annotations.SerializedName
import com.talreRix.models.AppConfig.ListingShape

import java.io.Serializable
import java.util.ArrayList

class CategoriesData:Serializable {

    @SerializedName("show_title")
    var showTitle: Boolean? = null
        private set

    @SerializedName("title")
    var title: String? = null
        private set

    @SerializedName("categories")
    var categoriesList: ArrayList<CategoriesData.categoriesItem>? = null
        private set

    @SerializedName("subcategories")
    var subcategories: ArrayList<categoriesItem>? = null
        private set

    class categoriesItem : Serializable {
        @SerializedName("id")
        var id: Int = 0

        @SerializedName("icon_url")
        val icon_url: String? = null

        @SerializedName("name")
        var name: String? = null

        @SerializedName("listing_shapes")
        var listingShapesList: ArrayList<ListingShape>? = null
            private set

        @SerializedName("subcategories")
        var subcategoriesList: ArrayList<ListingShape>? = null
            private set

        /**
         * Stays 0 when the key is absent, because Gson keeps the value set by the no-argument
         * constructor's initializer.
         */
        @SerializedName("listings_count")
        var listingsCount: Int = 0
            private set

        @SerializedName("courses_count")
        var coursesCount: Int = 0
            private set

        /**
         * Stays an empty string rather than null when the key is missing.
         */
        @SerializedName("banner_url")
        val bannerUrl: String = ""

        @SerializedName("banner_redirection_url")
        val redirectionUrl: String = ""
    }
}
