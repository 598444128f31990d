/*
 * Gathers what an expert profile shows: the profile plus Gson-parsed listings, courses, feeds,
 * reviews and events, and a mediaList that is not parsed. Calling getMediumList after parsing
 * rebuilds mediaList from each listing's images and videos.
 */
package com.talreRix.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.talreRix.models.courses.CoursesData
import com.talreRix.models.product.Comment
import com.talreRix.models.product.ListingImage
import com.talreRix.models.product.ProductDescription

import java.util.ArrayList

class ExpertProfileModel {

    @SerializedName("profile")
    @Expose
    var profileData: ExpertProfileData? = null

    @SerializedName("listings")
    @Expose
    var listingsList: ArrayList<ProductDescription> = arrayListOf()

    @SerializedName("expert_courses")
    @Expose
    var coursesList: ArrayList<CoursesData> = arrayListOf()

    //media_array_list
    var mediaList: ArrayList<ListingImage> = arrayListOf()

    @SerializedName("feeds")
    @Expose
    var feedsList: ArrayList<FeedData> = ArrayList()

    @SerializedName("reviews")
    @Expose
    var reviewList: ArrayList<Comment> = ArrayList()

    @SerializedName("events")
    @Expose
    var eventsList: ArrayList<SessionTimeSlotModule> = ArrayList()

    /**
     * Address and coordinates for a profile; every field is nullable because any key may be
     * missing.
     */
    inner class Location {
        @SerializedName("address")
        @Expose
        var address: String? = null

        @SerializedName("google_address")
        @Expose
        var googleAddress: String? = null

        @SerializedName("id")
        @Expose
        var id: Int? = null

        @SerializedName("latitude")
        @Expose
        var latitude: Double? = null

        @SerializedName("longitude")
        @Expose
        var longitude: Double? = null
    }


    /**
     * Clears first so repeated calls add no duplicates; for listings A and B the result is A's
     * images, A's videos, B's images, B's videos. Requires every listing's listingImages to be
     * non-null.
     */
    fun getMediumList() {
        mediaList.clear()
        for (j in listingsList.indices) {
            mediaList.addAll(listingsList[j].listingImages!!)
            mediaList.addAll(listingsList[j].listingVideosList)
        }
    }

}
