/*
 * Describes one media item of a listing as read from JSON, with string fields defaulting to empty
 * text and ids to null.
 */
package com.talreRix.models.product

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ListingImage : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("get_image_url")
    @Expose
    var getImageUrl: String = ""
    @SerializedName("image_file_name")
    @Expose
    var fileName = ""
    @SerializedName("position")
    @Expose
    var position: Int? = null

    @SerializedName("video_url")
    @Expose
    var videoUrl = ""

    @SerializedName("thumbnail_url")
    @Expose
    var videoThumbnailUrl = ""

    // Once the image URL is seen empty, the item stays marked as type 1
    var type: Int = 0
        get() {
            // Example: an item whose get_image_url is "" reads type 1; with a non-empty URL it
            // reads 0, unless an earlier read already switched it.
            if (getImageUrl.isEmpty()) {
                field = 1
            }
            return field
        }
        private set
}
