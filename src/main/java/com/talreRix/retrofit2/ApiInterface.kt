/*
 * Declares the HTTP endpoints the app's Retrofit client calls, one abstract method per server
 * action, and Retrofit builds the implementation at runtime. Most methods send a form-encoded POST
 * built from a caller-supplied map and decode the reply into the shared BaseModel through the
 * converter registered on the Retrofit instance. A few instead use GET query maps, a DELETE with a
 * serialized body, multipart parts, or a full URL from the caller. Each method only builds a Call:
 * nothing is sent until the caller runs execute or enqueue, and a Call runs once, so a retry needs
 * clone(). A path that starts with a slash replaces the base URL's path, while one without a slash
 * is appended to it.
 */
package com.talreRix.retrofit2

import com.talreRix.Utility.placeapi.AutoComplete
import com.talreRix.Utility.placeapi.CustomPlacemodel
import com.talreRix.models.BaseModel
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiInterface {

    /**
     * The leading slash makes this path absolute. With a base URL whose path is app/, the request
     * goes to /api/v1/accept_reject_payment on the same host and app/ is dropped. A relative path
     * such as api/v1/check_email would instead resolve to /app/api/v1/check_email.
     */
    @FormUrlEncoded
    @POST("/api/v1/accept_reject_payment")
    fun acceptAndRejectPayment(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/accept_reschedule_request_customer")
    fun acceptRescheduleAppointment(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/apply_promo")
    fun applyPromo(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/referral_apply")
    fun applyReferral(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/get_auto_apply")
    fun autoApplyPromo(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/buy_course")
    fun buyCourses(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/cancel_booking")
    fun cancelBooking(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/check_course_certificate")
    fun checkCoursesCertificate(@FieldMap fields: Map<String, String>): Call<BaseModel>

    /**
     * There is no leading slash, so this path is appended to the base URL's path, unlike the
     * slash-prefixed endpoints above. The two groups reach the same server folder only when the
     * base URL has no path beyond the host.
     */
    @FormUrlEncoded
    @POST("api/v1/check_email")
    fun checkEmailExist(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/check_expert_avl")
    fun checkExpertAvl(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/checkout")
    fun checkOut(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/customer_checkout_data")
    fun checkOutData(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/check_valid_package_subscribed")
    fun checkPackageSubscribed(@FieldMap fields: Map<String, String>): Call<BaseModel>

    /**
     * Kotlin would compile Map<String, Any> as Map<String, ? extends Object>, and Retrofit rejects
     * parameter types that contain wildcards. The annotation keeps the plain type, so callers can
     * mix value types. An Int 3 or a Boolean true is written as the form text "3" or "true".
     */
    @FormUrlEncoded
    @POST("/api/v1/check_policies")
    fun checkPolicies(@FieldMap fields: Map<String, @JvmSuppressWildcards Any>): Call<BaseModel>

    /**
     * Declared with HashMap rather than Map, so callers must pass a HashMap instance. The form
     * body is encoded exactly as for the Map-typed methods.
     */
    @FormUrlEncoded
    @POST("api/v1/delete_customer_notification")
    fun clearNotification(@FieldMap fields: HashMap<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/close_listing")
    fun closeListing(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/course_resources")
    fun coursesResources(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/add_course_comment")
    fun coursesReview(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/customer_change_password")
    fun customerChangePassword(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/customer_login")
    fun customerLOGIN(@FieldMap fields: Map<String, String>): Call<BaseModel>

    /**
     * Uses the same wildcard suppression as checkPolicies, so signup fields can be non-string
     * values that are sent through toString().
     */
    @FormUrlEncoded
    @POST("api/v1/customer_signup")
    fun customerSignUp(@FieldMap fields: Map<String, @JvmSuppressWildcards Any>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/delete_customer_account")
    fun deleteAccount(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/delete_comment")
    fun deleteComment(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/remove_course_comment")
    fun deleteCoursesComment(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/delete_listing")
    fun deleteListing(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @HTTP(method = "DELETE", path = "api/v1/customer_feed_comment", hasBody = true)
    fun deletePostComment(@Body fields: Map<String, String>): Call<BaseModel>

    @Streaming @GET
    fun downloadImage(@Url fileUrl: String): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/v1/update_listing")
    fun editListing(@FieldMap fields: Map<String, @JvmSuppressWildcards Any>): Call<BaseModel>

    /**
     * Shares its path with editProfileObj. This version restricts values to strings, while
     * editProfileObj accepts any value and converts it with toString().
     */
    @FormUrlEncoded
    @POST("api/v1/customer_update_profile")
    fun editProfile(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/customer_update_profile")
    fun editProfileObj(@FieldMap fields: Map<String, @JvmSuppressWildcards Any>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/escrow_payment")
    fun escrowPayment(@FieldMap fields: Map<String, String>): Call<BaseModel>

    /**
     * This is the one endpoint under /en/app_pages rather than /api/v1. Its leading slash still
     * resolves it from the host root.
     */
    @FormUrlEncoded
    @POST("/en/app_pages/create_escrow_transactions")
    fun escrowTransactions(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("customer/Fakee ")
    fun fakeHit(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/fb_login")
    fun fbLogin(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/feedback")
    fun feedBack(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/fetch_valid_packages")
    fun fetchValidPackages(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/customer_forgot_password")
    fun forgotPassword(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/generate_token")
    fun generateToken(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/get_app_config")
    fun getAPPConfig(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/get_active_filters")
    fun getActiveFilters(@FieldMap fields: Map<String, String>): Call<BaseModel>

    /**
     * The reply decodes into AutoComplete rather than BaseModel, so the Retrofit instance used
     * here needs a converter that can build that type. The query map supplies every parameter, and
     * Retrofit URL-encodes each value. The absolute path keeps only the host of the base URL.
     */
    @GET("/maps/api/place/autocomplete/json")
    fun getAddressFromGooglePlaceApi(@QueryMap qmap: Map<String, String>): Call<AutoComplete>

    @FormUrlEncoded
    @POST("/api/v1/fetch_customer_enrolled_appointments")
    fun getAllBookings(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/get_community_categories")
    fun getAllCategory(@FieldMap map: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/get_all_courses")
    fun getAllCourses(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/get_all_expert_package")
    fun getAllExpertPackages(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/fetch_customer_bookings")
    fun getBooking(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/fetch_customer_bookings_detail")
    fun getBookingDetail(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/get_calender_bookings")
    fun getCalenderBooking(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/active_categories")
    fun getCategories(@FieldMap map: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/category_data")
    fun getCategoryData(@FieldMap map: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/course_detail")
    fun getCourseDetails(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/courses_active_filters")
    fun getCourseFilterCategory(@FieldMap map: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/get_all_course_package")
    fun getCoursePackages(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/active_course_categories")
    fun getCoursesCategory(@FieldMap map: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/course_category_data")
    fun getCoursesCategoryData(@FieldMap map: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/get_datetime_price_app")
    fun getDateTimePrice(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/fetch_customer_enrolled_sessions")
    fun getEnrollSession(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/expert_courses")
    fun getExpertAllCourses(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/expert_events")
    fun getExpertAllEvents(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/expert_feeds")
    fun getExpertAllFeeds(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/expert_listings")
    fun getExpertAllListing(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/expert_reviews")
    fun getExpertAllReviwes(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/follow_person")
    fun getExpertFollow(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/expert_profile")
    fun getExpertProfile(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/unfollow_person")
    fun getExpertUnFollow(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/get_expert")
    fun getExperts(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/feed_all_comments")
    fun getFeedAllComments(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/feed_detail")
    fun getFeedDetail(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/fetch_customer_bookings_filtered")
    fun getFilterBooking(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/filtered_experts")
    fun getFilteredExpertData(@FieldMap map: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/update_post_liking")
    fun getHomeFeedLikeDisLike(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/community_feeds")
    fun getHomeFeedPageData(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/inbox")
    fun getInBoxMessage(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/landing_page")
    fun getLandingPageData(@FieldMap fields: Map<String, String>): Call<BaseModel>

    /**
     * This GET has no body. Each map entry is appended to the URL as key=value, URL-encoded, and
     * null keys or values make Retrofit throw just as field maps do.
     */
    @GET("api/v1/connect_linkedin_link")
    fun getLinkedInLink(@QueryMap qmap: HashMap<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/get_listing")
    fun getListing(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/get_listing_appointments_v2")
    fun getListingAppointment(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/get_listing_details")
    fun getListingDetails(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/listing_feeds")
    fun getListingFeeds(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/listing_image_config")
    fun getListingImageConfig(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/get_listings_slots")
    fun getListingSlots(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/listing_sessions_app")
    fun getLiveSession(@FieldMap fields: Map<String, String>): Call<BaseModel>

    /**
     * Reads the locale list with a GET query. updateLocale later posts the chosen value as a form
     * field.
     */
    @GET("api/v1/get_locales")
    fun getLocales(@QueryMap qmap: HashMap<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/msg_detail")
    fun getMessageDetail(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/messageTrail")
    fun getMessageTrail(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/my_listings")
    fun getMyListings(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/my_expert_packages")
    fun getMyPackages(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/customer_subscription_plan")
    fun getMySubscriptionPlan(@FieldMap fields: HashMap<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/get_notifications")
    fun getNotification(@FieldMap fields: HashMap<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/orderDetails")
    fun getOrderDetails(@FieldMap fields: Map<String, String>): Call<BaseModel>

    /**
     * The reply decodes into the nested CustomPlacemodel.Response type, not BaseModel. Like the
     * autocomplete call, its absolute path ignores any path in the base URL.
     */
    @GET("/maps/api/place/details/json")
    fun getPlaceDetailsFromPlaceID(@QueryMap qmap: Map<String, String>): Call<CustomPlacemodel.Response>

    @FormUrlEncoded
    @POST("api/v1/customer_custom_fields")
    fun getProfileFields(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/get_promos")
    fun getPromosAvailable(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/security_transactions")
    fun getSecurityTransactions(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/active_session_categories")
    fun getSessionCategory(@FieldMap map: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/session_category_data")
    fun getSessionCategoryData(@FieldMap map: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/fetch_session_details")
    fun getSessionDetail(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/get_category_listings")
    fun getSubCategory(@FieldMap map: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/customer_subscriptions_link")
    fun getSubscriptionLink(@FieldMap fields: HashMap<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/tookan_delivery_charge")
    fun getTookanDeliveryCharge(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/get_favorite_listings")
    fun getfavourite(@FieldMap map: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/schedule_checkoutv2")
    fun getscheduleCheckout(@FieldMap map: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/google_login")
    fun googleLogin(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/instant_checkout")
    fun instantCheckOut(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1//join_session")
    fun joinSession(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/customer_logout")
    fun logOut(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/login_via_person_id")
    fun loginViaPerSonID(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/mark_as_complete_dispute")
    fun markAsCompleteDispute(@FieldMap fields: Map<String, String>): Call<BaseModel>

    /**
     * The nullable type only satisfies Kotlin at the call site. Retrofit still throws
     * IllegalArgumentException if the map is null when the call is built, so callers must always
     * pass a map.
     */
    @FormUrlEncoded
    @POST("/api/v1/mark_as_read")
    fun markAsRead(@FieldMap fields: Map<String, @JvmSuppressWildcards Any>?): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/mark_lesson_complete")
    fun markCompleted(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/get_person_token")
    fun merchantsubscription(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/my_courses")
    fun myCourses(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/course_content_detail")
    fun myCoursesDetail(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/send_singup_otp")
    fun otpLOGIN(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/buy_expert_package")
    fun packagesCheckout(@FieldMap fields: Map<String, String>): Call<BaseModel>

    /**
     * Adds a feed comment with a form POST. The same customer_feed_comment path is removed through
     * deletePostComment with a DELETE body, and edits go to the separate
     * customer_update_feed_comment path used by updatedPostComment.
     */
    @FormUrlEncoded
    @POST("api/v1/customer_feed_comment")
    fun postComment(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/post_listing")
    fun postListing(@FieldMap fields: Map<String, String>): Call<BaseModel>

    /**
     * General comments use add_comment, delete_comment and get_all_comments. Course comments use
     * the course-specific paths in coursesReview, deleteCoursesComment and viewAllCoursesComments.
     * The server tells them apart only by path, since all of them take plain field maps.
     */
    @FormUrlEncoded
    @POST("/api/v1/add_comment")
    fun postReview(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/quiz_data")
    fun quizData(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/quiz_result")
    fun quizResult(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/razorpay_payment")
    fun razorPayCompleteTransactions(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/razorpay_link")
    fun razorPayTransactions(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/mark_notification_read_customer")
    fun readNotification(@FieldMap fields: HashMap<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/reject_reschedule_request_customer")
    fun rejectRescheduleAppointment(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/reschedule_appointment_customer")
    fun rescheduleAppointment(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/seller_security_feedback")
    fun sellerFeedback(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/sendMessage")
    fun sendMessage(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/submit_quiz_performance")
    fun submitPerformance(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/update_person_locale")
    fun updateLocale(@FieldMap fields: HashMap<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/customer_update_feed_comment")
    fun updatedPostComment(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/update_favorite_listings")
    fun updatefavourite(@FieldMap map: Map<String, String>): Call<BaseModel>

    @Multipart
    @POST("add_image")
    fun uploadAttachment(
        @Part("key") key: RequestBody?,
        @Part file: MultipartBody.Part?
    ): Call<BaseModel>

    /**
     * Form-encoded like the API calls, but its relative path sits beside add_image rather than
     * under api/v1. This sends the video reference as fields, while uploadAttachment sends the
     * image bytes as multipart.
     */
    @FormUrlEncoded
    @POST("add_video_url")
    fun uploadVideoAttachment(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/validate_otp")
    fun valiDateOTP(@FieldMap fields: Map<String, String>): Call<BaseModel>

    @FormUrlEncoded
    @POST("api/v1/validate_email")
    fun validateEmail(@FieldMap fields: Map<String, @JvmSuppressWildcards Any>): Call<BaseModel>

    @PUT
    fun videoAws(
        @Header("Content-Type") contentType: String?,
        @Url uploadUrl: String?,
        @Body file: RequestBody?
    ): Call<BaseModel>

    @FormUrlEncoded
    @POST("/api/v1/get_all_comments")
    fun viewAllComments(@FieldMap fields: Map<String, String>): Call<BaseModel>

    /**
     * Lists comments from the course comment family, separate from viewAllComments. Both take the
     * same plain field map and decode into BaseModel.
     */
    @FormUrlEncoded
    @POST("/api/v1/get_all_course_comments")
    fun viewAllCoursesComments(@FieldMap fields: Map<String, String>): Call<BaseModel>
}
