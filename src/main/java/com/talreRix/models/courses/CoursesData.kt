/*
 * Describes one course as Gson reads it from JSON, with each property bound to its snake_case key
 * by @SerializedName. Every property has a default, so Kotlin gives the class a no-argument
 * constructor, and keys missing from the JSON leave empty strings, zero counts and nulls in place.
 * The class is Serializable, which also requires any Person author and Comment values it holds to
 * be serializable.
 */
package com.talreRix.models.courses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.talreRix.models.product.Comment
import com.talreRix.models.product.Person
import java.io.Serializable
import java.util.ArrayList

class CoursesData : Serializable {
    @SerializedName("title")
    @Expose
    var title: String = ""

    @SerializedName("course_id")
    @Expose
    var courseId = 0

    @SerializedName("cover_picture_url")
    @Expose
    var coverPictureUrl: String = ""

    /**
     * Nullable Booleans here and below keep an absent key as null, distinct from an explicit
     * false.
     */
    @SerializedName("course_completed")
    @Expose
    var courseCompleted: Boolean? = null

    @SerializedName("enrolled_count")
    @Expose
    var enrolledCount = 0

    /**
     * Int, unlike starRating: a fractional JSON value such as 4.5 makes Gson's parse fail instead
     * of rounding.
     */
    @SerializedName("review_rating")
    @Expose
    var reviewRating = 0

    @SerializedName("short_description")
    @Expose
    var shortDescription: String = ""

    @SerializedName("long_description")
    @Expose
    var longDescription: String = ""

    @SerializedName("intro_video_type")
    @Expose
    var introVideoType = 0

    @SerializedName("intro_video_youtube_id")
    @Expose
    var introVideoYoutubeId: String = ""

    @SerializedName("intro_video_url")
    @Expose
    var introVideoUrl: String = ""

    @SerializedName("reviews_count")
    @Expose
    var reviewsCount = 0

    @SerializedName("star_rating")
    @Expose
    var starRating: Double? = null

    @SerializedName("course_author")
    @Expose
    var courseAuthor: Person? = null

    @SerializedName("category_id")
    @Expose
    var categoryId = 0

    @SerializedName("language")
    @Expose
    var language: String = ""

    /**
     * Null when the key is missing, which callers can tell apart from a price of 0.0.
     */
    @SerializedName("price")
    @Expose
    var price: Double? = null

    @SerializedName("certificate_included")
    @Expose
    var certificateIncluded: Boolean? = null

    @SerializedName("currency")
    @Expose
    var currency: String = ""

    @SerializedName("currency_symbol")
    @Expose
    var currencySymbol: String = ""

    @SerializedName("content_string")
    @Expose
    var contentString: String = ""

    @SerializedName("resources_count")
    @Expose
    var resourcesCount: Int = 0

    @SerializedName("lessons_count")
    @Expose
    var lessonsCount: Int = 0


    @SerializedName("lessons_duration")
    @Expose
    var lessonsDuration: Double? = null

    @SerializedName("quiz_count")
    @Expose
    var quizCount: Int = 0

    /**
     * Null if the key is absent; an empty JSON array gives an empty list.
     */
    @SerializedName("comments")
    @Expose
    var comments: ArrayList<Comment>? = null

    @SerializedName("review_comment")
    @Expose
    var reviewComment: String = ""

    @SerializedName("parent_id")
    @Expose
    var parentId: Int = 0

    @SerializedName("review_given")
    @Expose
    var reviewGiven: Boolean? = null


}
