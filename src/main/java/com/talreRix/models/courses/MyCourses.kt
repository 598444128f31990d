/*
 * Gson model for one course in a user's course list, filled from snake_case JSON keys through
 * @SerializedName. @Expose marks every field, so a Gson built to require that annotation still
 * maps all of them. Every property has an initializer, so a key missing from the JSON keeps its
 * default.
 */
package com.talreRix.models.courses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.talreRix.models.product.Person
import java.io.Serializable

class MyCourses : Serializable {
    /**
     * The JSON key course_author is read into coursesAuther, and the author's fields come from the
     * nested Person model.
     */
    @SerializedName("course_author")
    @Expose
    var coursesAuther: Person? = null

    @SerializedName("cover_picture_url")
    @Expose
    var coverPictureUrl: String? = null

    @SerializedName("certificate_included")
    @Expose
    var certificateIncluded: Boolean = false

    /**
     * Starts at 0.0; the scale of the percentage depends on the values the JSON sends.
     */
    @SerializedName("completed_percent")
    @Expose
    var completedPercent: Double = 0.toDouble()

    @SerializedName("course_completed")
    @Expose
    var courseCompleted: Boolean = false

    @SerializedName("course_id")
    @Expose
    var courseId: Int = 0

    @SerializedName("intro_video_type")
    @Expose
    var introVideoType: Int = 0

    /**
     * The text fields below default to empty text instead of null, so callers can use them without
     * null checks when their keys are absent.
     */
    @SerializedName("title")
    @Expose
    var title = ""

    @SerializedName("content_string")
    @Expose
    var contentString = ""

    @SerializedName("short_description")
    @Expose
    var shortDescription = ""

    @SerializedName("long_description")
    @Expose
    var longDescription = ""

    @SerializedName("intro_video_url")
    @Expose
    var introVideoUrl = ""

    @SerializedName("intro_video_youtube_id")
    @Expose
    var introVideoYoutubeId = ""

}
