/*
 * Describes one post media item, with a URL, a video thumbnail and a type flag that is not read
 * from JSON.
 */
package com.talreRix.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PostImageVideoData : Serializable {

    @SerializedName("thumbnail_url")
    @Expose
    var videoThumbnail = ""

    @SerializedName("video_url")
    @Expose
    var url = ""

    // 0 --> Image
    // 1 --> Video
    var type = 1
}
