/*
 * Holds one feed post read from JSON keys named by the serialized names, plus two fields with no
 * JSON mapping that carry display state. The allvideoImage property merges the post's video
 * entries and image URLs into one list of PostImageVideoData, where images are told apart from
 * videos by type.
 */
package com.talreRix.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FeedData: Serializable {
    @SerializedName("author_id")
    @Expose
    var authorId = ""

    @SerializedName("created_at")
    @Expose
    var createdAt : String? = null

    @SerializedName("feed_id")
    @Expose
    var feedId = 0

    @SerializedName("image_urls")
    @Expose
    var imageUrls: ArrayList<String>? = null

    @SerializedName("description")
    @Expose
    var description : String? = null

    @SerializedName("liked_by_current_user")
    @Expose
    var liked = false

    @SerializedName("likes")
    @Expose
    var likes = 0

    @SerializedName("listing_id")
    @Expose
    var listingId : Int? = null

    @SerializedName("author_name")
    @Expose
    var authorName : String = ""

    @SerializedName("author_image")
    @Expose
    var authorImage : String = ""

    @SerializedName("listing_image")
    @Expose
    var listingImage : String = ""

    @SerializedName("listing_title")
    @Expose
    var listingTitle : String? = null

    @SerializedName("first_two_likers")
    @Expose
    var firstTwoLikers : ArrayList<String>?= null

    @SerializedName("comments_count")
    @Expose
    var commentsCount  = 0

    @SerializedName("shared_on_fb")
    @Expose
    var sharedOnFb : Boolean? = null

    /**
     * Has no serialized name, so only code sets it; it starts false.
     */
    var showFull = false

    @SerializedName("video_urls")
    @Expose
    var videoDataList: ArrayList<PostImageVideoData> = ArrayList()

    var lineNumber = 4

    /**
     * Builds a new list on every read, with videos first in videoDataList order and then one image
     * entry per URL. For example, one video and two URLs give three items, with the images at
     * indices 1 and 2.
     */
    val allvideoImage:ArrayList<PostImageVideoData>
        get() {
            val combinedList = ArrayList<PostImageVideoData>()

            //first add video url to list
            combinedList.addAll(videoDataList)


            //now add image in list
            for((count, _) in imageUrls!!.withIndex()) {
                val postimageVideoData= PostImageVideoData()
                // Marks the entry as an image, since PostImageVideoData otherwise defaults to type
                // 1.
                postimageVideoData.type = 0
                postimageVideoData.url = imageUrls!![count]
                combinedList.add(postimageVideoData)
            }
            return combinedList
        }
}
