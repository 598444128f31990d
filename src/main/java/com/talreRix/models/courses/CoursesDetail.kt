/*
 * Describes a single course with its lessons, filled by Gson from the JSON keys named in
 * @SerializedName. Most properties have private setters, but Gson writes backing fields directly
 * by reflection, so they are set during parsing and stay read-only to other code. Only
 * reviewRating, title, reviewsCount, courseId and starRating have public setters. The @JvmName
 * getters fix the accessor names Java callers see. The nested Lesson type holds per-lesson data
 * plus three fields without @SerializedName or @Expose.
 */
package com.talreRix.models.courses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.talreRix.models.product.Comment
import com.talreRix.models.product.Person
import java.io.Serializable
import java.util.ArrayList

class CoursesDetail : Serializable {
    /**
     * Non-null Boolean with a false default, so an absent key reads as false rather than null.
     */
    @get:JvmName("getCourseCompleted")
    @SerializedName("course_completed")
    @Expose
    var courseCompleted = false
        private set

    @get:JvmName("getCoursePurchased")
    @SerializedName("course_is_purchased")
    @Expose
    var coursePurchased = false
        private set

    /**
     * Double here, whereas CoursesData holds review_rating as Int, so the same key can carry a
     * fraction in this class.
     */
    @get:JvmName("getReviewRating")
    @set:JvmName("setReviewRating")
    @SerializedName("review_rating")
    @Expose
    var reviewRating: Double? = null

    @get:JvmName("getReviewGiven")
    @SerializedName("review_given")
    @Expose
    var reviewGiven: Boolean? = null
        private set

    @get:JvmName("getCommentsList")
    @SerializedName("comments")
    @Expose
    var commentsList: ArrayList<Comment>? = null
        private set

    @get:JvmName("getEnrolledCount")
    @SerializedName("enrolled_count")
    @Expose
    var enrolledCount: Int? = null
        private set

    @get:JvmName("getCourseAuthor")
    @SerializedName("course_author")
    @Expose
    var courseAuthor: Person? = null
        private set

    @get:JvmName("getTitle")
    @set:JvmName("setTitle")
    @SerializedName("title")
    @Expose
    var title: String = ""

    @get:JvmName("getShortDescription")
    @SerializedName("short_description")
    @Expose
    var shortDescription: String? = null
        private set

    @get:JvmName("getLongDescription")
    @SerializedName("long_description")
    @Expose
    var longDescription: String? = null
        private set

    @get:JvmName("getIntroVideoType")
    @SerializedName("intro_video_type")
    @Expose
    var introVideoType: Int? = null
        private set

    @get:JvmName("getIntroVideoYoutubeId")
    @SerializedName("intro_video_youtube_id")
    @Expose
    var introVideoYoutubeId: String? = null
        private set

    @get:JvmName("getIntroVideoUrl")
    @SerializedName("intro_video_url")
    @Expose
    var introVideoUrl: String? = null
        private set

    @get:JvmName("getReviewsCount")
    @set:JvmName("setReviewsCount")
    @SerializedName("reviews_count")
    @Expose
    var reviewsCount = 0

    @get:JvmName("getCourseId")
    @set:JvmName("setCourseId")
    @SerializedName("course_id")
    @Expose
    var courseId: Int? = null

    /**
     * A val with an empty default: Kotlin code cannot reassign it, so apart from that default its
     * value comes from parsing; currencySymbols is declared the same way.
     */
    @SerializedName("cover_picture_url")
    @Expose
    val coverPictureUrl: String = ""

    @get:JvmName("getStarRating")
    @set:JvmName("setStarRating")
    @SerializedName("star_rating")
    @Expose
    var starRating: Double? = null

    @get:JvmName("getCategoryId")
    @SerializedName("category_id")
    @Expose
    var categoryId: Int? = null
        private set

    @get:JvmName("getLanguage")
    @SerializedName("language")
    @Expose
    var language: String? = null
        private set

    @get:JvmName("getPrice")
    @SerializedName("price")
    @Expose
    var price: Double? = null
        private set

    @get:JvmName("getCertificateIncluded")
    @SerializedName("certificate_included")
    @Expose
    var certificateIncluded = false
        private set

    @get:JvmName("getCurrency")
    @SerializedName("currency")
    @Expose
    var currency: String? = null
        private set

    @get:JvmName("getCurrencySymbols")
    @SerializedName("currency_symbol")
    @Expose
    val currencySymbols: String = ""

    @get:JvmName("getContentString")
    @SerializedName("content_string")
    @Expose
    var contentString: String? = null
        private set

    @get:JvmName("getQuizCount")
    @SerializedName("quiz_count")
    @Expose
    var quizCount: Int? = null
        private set

    @get:JvmName("getLessonsDuration")
    @SerializedName("lessons_duration")
    @Expose
    var lessonsDuration: Double? = null
        private set

    @get:JvmName("getLessonsCount")
    @SerializedName("lessons_count")
    @Expose
    var lessonsCount: Int? = null
        private set

    @get:JvmName("getResourcesCount")
    @SerializedName("resources_count")
    @Expose
    var resourcesCount: Int? = null
        private set

    @SerializedName("lessons")
    @Expose
    @JvmField val lessons: ArrayList<Lesson> = ArrayList()

    /**
     * Returns the same list object as lessons, so Java callers of getLessons() and Kotlin callers
     * of lessons read and modify one shared list.
     */
    @get:JvmName("getLessons")
    val getLessonsList: ArrayList<Lesson>
        get() {
            return lessons
        }

    @SerializedName("review_comment")
    @Expose
    private var reviewComment = "0"

    /**
     * This pair reads and writes reviewsCount, the same value as getReviewsCount/setReviewsCount;
     * the private review_comment string is not touched.
     */
    fun reviewCommentCount(): Int {
        return reviewsCount
    }

    fun setReviewCommentCount(value: Int) {
        reviewsCount = value
    }


    /**
     * One entry of lessons; it is Serializable so it can be serialized along with CoursesDetail.
     */
    class Lesson : Serializable {
        @get:JvmName("getLessonNo")
        @set:JvmName("setLessonNo")
        var lessonNo = 0
        var quizN0 = 0

        /**
         * JvmName keeps the Java accessors as isOpen() and setOpen(boolean).
         */
        @get:JvmName("isOpen")
        @set:JvmName("setOpen")
        var isOpen = false

        @get:JvmName("getTitle")
        @SerializedName("title")
        @Expose
        var title: String? = null
            private set

        @get:JvmName("getLessonId")
        @SerializedName("lesson_id")
        @Expose
        var lessonId = 0
            private set

        @get:JvmName("getLessonType")
        @SerializedName("lesson_type")
        @Expose
        var lessonType: Int? = null
            private set

        @get:JvmName("getVideoType")
        @SerializedName("video_type")
        @Expose
        var videoType: Int? = null
            private set

        @get:JvmName("getVideoYoutubeId")
        @SerializedName("video_youtube_id")
        @Expose
        var videoYoutubeId: String? = null
            private set

        @get:JvmName("getVideoUrl")
        @SerializedName("video_url")
        @Expose
        var videoUrl: String? = null
            private set

        /**
         * Nullable Boolean, so lessons without this key read as null, not false.
         */
        @get:JvmName("isCompletedByUser")
        @SerializedName("is_completed_by_user")
        @Expose
        var isCompletedByUser: Boolean? = null
            private set

        @get:JvmName("getNotes")
        @SerializedName("notes")
        @Expose
        var notes: String? = null
            private set

        @get:JvmName("getDescription")
        @SerializedName("description")
        @Expose
        var description: String? = null
            private set

        /**
         * Held as a String; Gson also accepts a numeric JSON value here and keeps it as its text.
         */
        @get:JvmName("getLength")
        @SerializedName("length")
        @Expose
        var length: String? = null
            private set

    }

    /**
     * Declared var, not const: each is read through a getter on the companion, and any code can
     * reassign it while the app runs.
     */
    companion object {
        var LESSON = 0
        var QUIZ = 1
        var TEXT_LESSON = 2
    }

}
