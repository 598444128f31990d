/*
 * Defines fixed keys and numeric or string codes, grouped into nested interfaces whose values live
 * in companion objects, so callers read them as Keys.Group.NAME without creating anything. Most
 * groups hold string keys or small integer codes, and each group is independent of the others.
 * Some fields are var rather than const. Those act as process-wide mutable state: any code may
 * reassign them at runtime, and every later reader sees the new value. The same member name can
 * carry different values or types in different groups, so a reference must always be qualified by
 * its group.
 */
package com.talreRix.appdata

/**
 * Keys declares no members of its own and only serves as a namespace for the nested groups below.
 */
interface Keys {

    interface DeviceConst {
        /**
         * DEVICE_TYPE and LOGIN_TYPE are const, while the other four are var. The vars hold
         * starting values that can be overwritten at runtime, and they cannot appear where Kotlin
         * requires a compile-time constant, such as annotation arguments.
         */
        companion object {
            const val DEVICE_TYPE = "ANDROID"
            /**
             * Holds the same string as LOGINTYPE.BY_EMAIL, so an equality check between the two
             * succeeds.
             */
            const val LOGIN_TYPE = "EMAIL"
            var HIPPO_SERVER = "live"
            var APP_TYPE = "1"
            /**
             * LABEL_ID is a Long while COMMUNITY_ID below is a String, so code needing the other
             * type must convert explicitly.
             */
            var LABEL_ID = 10038508L
            /**
             * This is a value, unlike Prefs.COMMUNITY_ID, which is the key string "community_id".
             */
            var COMMUNITY_ID = "6022"
        }
    }

    interface Extras {
        /**
         * Extras mixes String keys with Int codes. The Int members are PUBLICPROMO, PREAPPLYPROMO,
         * HIDDENPROMO and LINKEDIN_LOGIN, and they are not keys. Strings are matched exactly and
         * case-sensitively, so a reader must use the same constant as the writer, not a retyped
         * literal.
         */
        companion object {
            const val DESCRIPTION = "description"
            /**
             * The three promo kinds are numbered 0, 1 and 2 in a row, so 0 is a real kind here
             * rather than an "unset" marker.
             */
            const val PUBLICPROMO = 0
            const val PREAPPLYPROMO = 1
            const val HIDDENPROMO = 2
            const val CATEGORY = "category"
            const val SUB_CATEGORY = "sub_category"
            const val ADDRESS = "address"
            const val LAT = "lat"
            const val LANG = "lang"
            const val USERNAME = "username"
            const val EMAIL = "email"
            const val EDIT_LISTING = "edit_listing"
            const val COUNTRY_CODE = "code"
            const val PHONE_NUMBER = "phone_no"
            const val CONVERSATION_ID = "conversation_id"
            const val CONVERSATION_NAME = "conversation_name"
            const val MESSAGE = "message"
            const val URL_WEBVIEW = "url_webview"
            const val IS_CHECKOUT_ACTIVITY = "is_checkout_activity"
            const val EDIT_TASK = "edit_task"
            const val CATEGORY_ID = "category_id"
            const val SUB_CATEGORY_DATA = "sub_category_data"
            const val LISTING_SHAPES = "listing_shape"
            const val CATEGORY_DATA = "category_data"
            /**
             * This resolves to "login_type", whereas Prefs.LOGIN_BY resolves to "login_by". The
             * names look alike but address different keys.
             */
            const val LOGIN_BY = "login_type"
            const val FILTER_MAP_DATA = "filter_map_data"
            const val ALL_IMAGE_MAP_DATA = "all_image_map_data"
            const val AVG_RATING = "avg_rarting"
            const val REVIEW_COUNT = "review_count"
            const val IS_FROM_SIGNUP = "is_from_sign_up"
            const val IS_FROM_POST_LISTING = "is_from_post_listing"
            const val IS_EDIT_LISTING = "is_edit_listing"
            const val IS_HOST_IMAGE = "is_host_image"
            const val LOGIN_BY_SOCIALMEDIA = "login_by_socialmedia"
            const val IMAGE_LINK = "image_link"
            const val IS_SINGLE_IMAGE = "is_single_image"
            const val IS_FROM_HOME = "is_from_home"
            const val IS_FROM_INBOX = "is_from_inbox"
            const val DEEPLINKING = "deeplinking"
            const val IS_SUB_CATEGORY = "is_sub_categories"
            const val IS_BACKTO_SCREEN = "is_back_sm_screen"
            const val HEADER_WEBVIEW = "header_webview"
            const val CUSTOMER_NAME = "customer_name"
            const val BOOKING_ID = "bookingId"
            const val BOOKING_TYPE = "booking_type"
            const val QUIZ_DATA = "quizData"
            const val IS_TNC = "isTNC"
            const val USER_COMPLETED = "userCompleted"
            const val COMMENTID = "comment_id"
            const val IS_PAYMENT_DONE = "is_payment_done"
            /**
             * The three search keys resolve to "keyword_and_location", "keyword" and "location".
             * Locations below is "Location", which differs only in case from ISSERACHLOCATION, so
             * the two are distinct keys.
             */
            const val ISSEARCHKEYWORDANDLOCATION = "keyword_and_location"
            const val ISSEARCKEYWORD = "keyword"
            const val ISSERACHLOCATION = "location"
            const val ALLCOMMENTS = "commentData"
            const val COURSES_ID = "coursesId"
            const val SESSION_ID = "session_id"
            const val SESSION = "Session"
            const val CURRENCY = "currency"
            const val LESSON_ID = "lessonID"
            const val ISLAST_LESSON = "isLastLesson"
            const val VIDEO_URL = "VideoIdURL"
            const val VIDEO_TYPE = "VideoType"
            const val SESSION_DETAIL = "session_detail"
            const val IS_SHOW_BOOKING_SUMMARY = "is_show_booking_summary"
            const val RESCHEDULE = "reschedule"
            const val ORDER_ID = "order_id"
            const val TRANSACTION_ID = "transaction_id"
            const val PRODUCT_DETAIL = "product_detail"
            const val PRODUCT_ID = "product_id"
            const val SIGNATURE_ID = "signature"
            const val PICKUP_DATA = "pickup_data"
            const val IS_POSTLISTINGLIST = "is_postlistinglist"
            const val NOTIFICATION_DATA = "notification_data"
            const val DELIVERY_DATA = "delivery_data"
            const val IS_PICKUP_TASK = "is_pickup_task"
            const val SUCCESS_MESSAGE = "success_message"
            const val IS_FILTER_APPLIED = "is_filter_applied"
            const val LESSON_DATA = "lessonDate"
            const val CheckIntent = "chekntent"
            /**
             * Courses resolves to "Courses", the same string as SUBSCRIPTION_CALLBACK.COURSES, so
             * a comparison across the two groups matches.
             */
            const val Courses = "Courses"
            const val Category = "Category"
            const val Locations = "Location"
            const val Expert = "Expert"

            const val IS_FILTER_ACTIVITY = "is_filter_activity"
            /**
             * This is an Int here, while FIREBASE_IDS.LINKEDIN_LOGIN is the String "16". The same
             * name carries a different type and value in each group.
             */
            const val LINKEDIN_LOGIN = 300

        }
    }


    interface Prefs {
        /**
         * The key strings do not always follow the constant names. For example, APP_MANUAL_MODE
         * resolves to "app_manual_code" and SCREEN_TYPE to "profileScreenOpen", so search by the
         * string when tracing stored data. Changing a string leaves any value already saved under
         * the old string unreachable through the constant.
         */
        companion object {
            /**
             * This is the key "app_device_type" and is separate from DeviceConst.DEVICE_TYPE,
             * which holds the value "ANDROID".
             */
            const val DEVICE_TYPE = "app_device_type"
            const val APP_MODE = "app_mode"
            const val APP_MANUAL_MODE = "app_manual_code"
            const val CUSTOMER_DATA = "customer_data"
            const val ACCESS_TOKEN = "access_token"
            const val DEVICE_TOKEN = "device_token"
            const val SESSION_TOKEN = "session_token"
            const val CREDITS = "credits"
            const val PERSON_ID = "person_id"
            const val PROFILE_IMAGE_PATH = "profile_image_path"
            const val SIGN_UP_DATA = "sign_up_data"
            const val HIPPO_ID = "hippo_id"
            const val PROMOCODE = "promocode"
            const val PREAPPLYPROMOCODE = "preapplypromocode"
            const val HIDDENPROMOCODE = "hideeenpromocode"
            const val PERSON_CUSTOM_FIELD = "person_custom_field"
            const val CHECKOUT_CUSTOM_FIELD = "checkout_custom_field"
            const val COMMUNITY_ID = "community_id"
            const val BANNERURL = "bannerurl"
            const val BANNERREDIRECTURL = "bannerredirecturl"
            const val REFERRAL_CODE = "referraL_code"
            const val REFERRER_ID = "referrer_id"
            /**
             * The two promo-value key strings do not mirror their names; HIDDENPROMOVALUE's string
             * contains "preaplly". Always go through the constants rather than inferring the
             * stored key from a name.
             */
            const val PREAPPLYPROMOVALUE = "prepromovalue"
            const val HIDDENPROMOVALUE = "promopreapllyvalue"
            const val LANGUAGE = "language"
            const val LANGUAGE_NAME = "language_name"
            const val LOGIN_BY = "login_by"
            const val HASSUBSCRIPTIONS = "hassubcriptions"
            const val IS_FIRST_TIME = "is_first_time"
            const val IS_CHECKOUT_SCREEN = "is_checkout_screen"
            const val USER_ADDRESS = "user_address"
            const val SEARCHED_ADDRESS = "searched_address"
            const val UPDATED_ADDRESS = "updated_address"
            const val LATITUDE = "latitude"
            const val LONGITUDE = "longitude"
            const val SEARCHED_LATITUDE = "searched_latitude"
            const val SEARCHED_LONGITUDE = "searched_longitude"
            const val CUSTOMER_PROFILE_DATA = "customer_profile_data"
            const val LIST_OF_IMAGES = "list_of_images"
            const val CHECKOUT_TYPE = "checkoutType"
            const val LISTING_ID = "listing_id"
            const val POSTED_LIST_OF_IMAGES = "posted_list_of_images"
            const val SCREEN_TYPE = "profileScreenOpen"
            const val LISTING_DATA = "listingData"
            const val BLOCKED_DATES = "blocked_dates"
            const val LIST_OF_START_TIME = "list_of_start_time"
            const val MY_LOCATION = "my_location"
            const val COURSES_DATA = "coursesData"
            const val TUTORIAL_DATA = "tutorial_data"
            const val CATOGERY_TUTORIAL = "catogery_data"
            const val COURSES_LIST = "active_courses_list"
            const val CATEGORY_LIST = "active_category_list"
            const val ACTIVE_FILTER_LIST = "active_filter_list"
            const val APPLIED_FILTER_LIST = "applied_filter_list"
            const val APPLIED_FILTER_MODEL = "applied_filter_MODEL"
            const val FILE_UPLOAD_CONFIG = "file_upload_config"
            const val IMAGE_CONFIG = "image_config"
            const val SELECTED_PRODUCT_LIST = "selected_product_list"
            const val APP_DATA = "app_data"
            const val HOME_TUTORIAL = "home_data"

        }
    }

    interface SUBSCRIPTION_CALLBACK {
        /**
         * The strings mix capitalized and lower camel case ("Courses" beside "liveSession"), and
         * matching is case-sensitive.
         */
        companion object {

            const val COURSES = "Courses"
            const val PROFILE = "profile"
            const val APPOINTMENT = "appointment"
            const val LIVE_SESSION = "liveSession"
            const val CHECKOUT = "checkout"
        }
    }

    interface LISTINGTYPE {
        /**
         * EXPERT_PROFILE is 1 here, 4 in MARKETPLACE_TYPE and 12 in SCREEN_TYPES, so values from
         * different groups are not interchangeable.
         */
        companion object {
            const val LISTING = 0
            const val EXPERT_PROFILE = 1
        }
    }

    interface UPDATE_TYPE {
        /**
         * The values rise with how strongly an update is demanded: 0 none, 1 soft, 2 force. A
         * check such as type >= SOFT_UPDATE would therefore match both update kinds.
         */
        companion object {
            const val NO_UPDATE = 0
            const val SOFT_UPDATE = 1
            const val FORCE_UPDATE = 2
        }
    }

    interface NOTIFICATION_TYPE {
        /**
         * The codes run from 1 through 10 with no gaps and no 0, so a 0 or any out-of-range number
         * matches none of them.
         */
        companion object {
            const val reminderOfAppointment = 1
            const val reminderOfSession = 2
            const val bookingStateChange = 3
            const val reminderNotificationOfSubscription = 4
            const val subscriptionExpired = 5
            const val rescheduleRequest = 6
            const val reschduleResult = 7
            const val courseDataChanged = 8
            const val appointmentBooked = 9
            const val sessionBooked = 10
        }
    }

    interface COLOR {
        /**
         * colorCode is a plain mutable var that starts at 0 until some code assigns it. It has no
         * synchronization, so a write on one thread is not guaranteed to be visible to another.
         */
        companion object {
            var colorCode = 0
        }
    }

    interface UnitType {
        /**
         * DAY_TIME resolves to "dateTime" while DAYS resolves to "day", so the two units are
         * different strings despite the similar names.
         */
        companion object {

            const val HOUR = "hour"
            const val DAY_TIME = "dateTime"
            const val NIGHT = "night"
            const val DAYS = "day"
            const val WEEK = "week"
            const val MONTH = "month"
            const val UNIT = "unit"
            const val CUSTOM = "custom"
        }
    }

    interface NotificationType {
        /**
         * HIPPO_NOTIFICATION is 1, the same number as NOTIFICATION_TYPE.reminderOfAppointment. The
         * two groups must not be compared against each other.
         */
        companion object {
            const val HIPPO_NOTIFICATION = 1
        }
    }

    interface PaymentMethod {
        /**
         * PAYPAL is upper case while the other methods are lower case. A plain == against "paypal"
         * does not match it unless equals is called with ignoreCase = true. DAY_TIME repeats
         * UnitType.DAY_TIME's string.
         */
        companion object {

            const val DAY_TIME = "dateTime"
            const val ESCROW = "escrow"
            const val PAYPAL = "PAYPAL"
            const val RAZORPAY = "razorpay"
            const val STRIPE = "stripe"
        }
    }

    interface FIREBASE_IDS {
        /**
         * The ids are strings "1" to "20" with "17" absent, and they must be compared as strings,
         * since "1" is not equal to the Int 1. These 19 ids share names with FIREBASE_TYPE's 19
         * labels: GOOGLE_LOGIN is "14" here and GOOGLE_LOGIN_TYPE is "Google Login".
         */
        companion object {
            const val HOMESCREEN_CHAT = "1"
            const val SIDE_MENU_TELL_FRIEND = "2"
            const val SIDE_MENU_SUPPORT = "3"
            const val SIDE_MENU_CONSULTATIONS = "4"
            const val SIDE_MENU_NOTIFICATION = "5"
            const val DETAIL_SCREEN_SHARE = "6"
            const val DETAIL_SCREEN_CONSULT_BT = "7"
            const val ALL_LISTING_CONSULT_BT = "8"
            const val LISTING_DETAIL_SCREEN = "9"
            const val ADD_REVIEW_BT = "10"
            const val SIGN_UP = "11"
            const val SIGNUP_FAILURE = "12"
            const val BOOKING_CONFIRM = "13"
            const val GOOGLE_LOGIN = "14"
            const val FACEBOOK_LOGIN = "15"
            const val LINKEDIN_LOGIN = "16"
            const val GOOGLE_LOGIN_FAILURE = "18"
            const val FACEBOOK_LOGIN_FAILURE = "19"
            const val LINKEDIN_LOGIN_FAILURE = "20"
        }
    }

    interface FIREBASE_NAME {
        /**
         * This group holds 16 screen names, fewer than the 19 entries in FIREBASE_IDS, so not
         * every id has a screen name of its own.
         */
        companion object {
            const val HOMEPAGE_SCREEN = "HomePageScreen"
            const val TELL_FRIEND_SCREEN = "TellAFriendScreen"
            const val SUPPORT_SCREEN = "SupportScreen"
            const val CONSULTATIONS_SCREEN = "ConsultationsScreen"
            const val NOTIFICATION_SCREEN = "NotificationScreen"
            const val DETAIL_SCREEN = "DetailScreen"
            const val ALL_LISTING_SCREEN = "AllListingScreen"
            const val BOOKING_CONFIRM_SCREEN = "BookingConfirmScreen"
            const val GOOGLE_LOGIN_SCREEN = "GoogleLoginScreen"
            const val FACEBOOK_LOGIN_SCREEN = "FacebookLoginScreen"
            const val LINKEDIN_LOGIN_SCREEN = "LinkedinLoginScreen"
            /**
             * The trailing underscore is part of the constant's name and must be written as it
             * stands.
             */
            const val GOOGLE_FAILURE_SCREEN_ = "GoogleLoginFailureScreen"
            const val FACEBOOK_FAILURE_SCREEN = "FacebookLoginFailureScreen"
            const val LINKEDIN_FAILURE_SCREEN = "LinkedinLoginFailureScreen"
            const val SIGNUP_FAILURE_SCREEN = "SignupFailureScreen"
            const val SIGNUP_SCREEN = "SignupScreen"

        }
    }

    interface FIREBASE_TYPE {
        /**
         * These labels contain spaces and mixed case. They are plain display-style strings, not
         * identifiers, so they should not be split or used as keys expecting identifier syntax.
         */
        companion object {
            const val HOMESCREEN_TYPE = "ChatIcon"
            const val SIDE_MENU_TELL_TYPE = "Tell a friend side menu"
            const val SIDE_MENU_SUPPORT_TYPE = "Support side menu"
            const val SIDE_MENU_CONSULTATIONS_TYPE = "Consultations side menu"
            const val SIDE_MENU_NOTIFICATION_TYPE = "Notification side menu"
            const val SHARE_TYPE = "Share"
            const val CONSULT_BT_TYPE = "Consult"
            const val ALL_LISTING_CONSULT_BT_TYPE = "List_consult"
            const val DETAIL_SCREEN_TYPE = "Listing Detail Screen"
            const val ADD_REVIEW_BT_TYPE = "Add Review"
            const val SIGNUP_TYPE = "Signup"
            const val SIGNUP_FAILURE_TYPE = "Signup Failure"
            const val BOOKING_CONFIRM_TYPE = "Booking Confirm"
            const val GOOGLE_LOGIN_TYPE = "Google Login"
            const val FACEBOOK_LOGIN_TYPE = "Facebook Login"
            const val LINKEDIN_LOGIN_TYPE = "Linkedin Login"
            const val GOOGLE_FAILURE_TYPE = "Google Login Failure"
            const val FACEBOOK_FAILURE_TYPE = "Facebook Login Failure"
            const val LINKEDIN_FAILURE_TYPE = "Linkedin Login Failure"
        }
    }

    interface SERVICE_TYPE {
        /**
         * INSTANT is a val, while the other three codes are var and can be reassigned at runtime.
         * The four start as 0 to 3, each combining two service kinds except INSTANT.
         */
        companion object {
            val INSTANT = 0
            var SCHEDULE_AND_INSTANT = 1
            var SESSION_AND_INSTANT = 2
            var SCHDULE_AND_SESSION = 3
        }
    }

    interface LOGINTYPE {
        /**
         * These strings are upper case, and BY_EMAIL equals DeviceConst.LOGIN_TYPE.
         */
        companion object {
            const val BY_EMAIL = "EMAIL"
            const val BY_OTP = "OTP"
            const val BY_SOCIAL_LOGIN = "SOCIAL"
        }
    }

    interface Disbursement {
        companion object {
            const val ACH = "ach"
            const val WIRE_TRANSFER = "wire_transfer"
            const val WIRE_TRANSFER_INTERNATIONAL = "wire_transfer_international"
        }
    }

    interface VIDEO_TYPE {
        /**
         * These Int codes start at 0 and are unrelated to Extras.VIDEO_TYPE, which is the key
         * string "VideoType".
         */
        companion object {
            const val YOUTUBE = 0
            const val OTHER = 1
            const val VIMEO_VIDEO = 2
        }
    }

    interface ROOM_TYPE {
        /**
         * Numbering starts at 1, so a default Int of 0 matches no room type.
         */
        companion object {
            const val HIPPO = 1
            const val ZOOM = 2
            const val DAILY = 3
        }
    }

    interface CHECKOUT {
        /**
         * SESSION is the Int 2 here, while Extras.SESSION is the string key "Session".
         */
        companion object {
            const val APPOINTMENT = 1
            const val SESSION = 2
            const val COURSES = 3
        }
    }

    interface MARKETPLACE_TYPE {
        /**
         * ALLTYPE sits at 3, between COURSES at 2 and EXPERT_PROFILE at 4, and each kind has one
         * distinct value.
         */
        companion object {
            const val CONSULT = 1
            const val COURSES = 2
            const val ALLTYPE = 3
            const val EXPERT_PROFILE = 4
        }
    }

    interface QUIZ_TYPE {
        /**
         * The two quiz kinds are 1 and 2, so a 0 matches neither.
         */
        companion object {

            const val PERCENTAGE_NOT_REQURED = 1
            const val PERCENTAGE_REQURED = 2
        }

    }

    interface ScreenView {
        /**
         * These view names are var and default to lower-case strings, and all of them can be
         * replaced at runtime.
         */
        companion object {
            var MAP_VIEW = "map"
            var LIST_VIEW = "list"
            var GRID_VIEW = "grid"
        }
    }

    interface SCREEN_TYPES {
        /**
         * BUILD_CONFIG is a val fixed at 0, and every other entry is a var. The values skip 9, 10,
         * 18 and 35, and each value that is present appears only once at its starting value.
         */
        companion object {

            val BUILD_CONFIG = 0
            var EDIT_SCREEN = 1
            var PAYMENT = 2
            var SUBSCRIPTION = 3
            var ACCOUNT = 4
            var MYLISTING = 5
            var FILTER_RESULT = 6
            var SESSION_ENROLL = 7
            var SCHEDULE = 8
            var FEED_DETAIL = 11

            var EXPERT_PROFILE = 12

            var EXPLORE = 13
            var MY_COURSES = 14

            var COURSES_DETAILS = 15

            var COURSES_ABOUT = 16
            var BEGIN_QUIZ = 17
            var COURSES_EXPLORE = 19
            var COURSES_VIEW_ALL = 20
            var QUIZ_RESULT = 21

            var all_PACKAGES = 22
            var MY_PACKAGES = 23
            var PACKAGES_DONE = 24
            var PACKAGES_FAILD = 25

            var TEXT_LESSON = 26
            var SUBSCRIPTION_BUY = 27
            var MY_SUBSCRIPTION = 28
            var DEEPLINK_CHECKOUT = 29
            var NOTIFICATION = 30
            var MY_COURSEDETAIL = 31
            var BOOKING_DETAIL = 32
            var CHECKOUT_FIELDS = 33
            var EXPERT_SHOW_ALL = 34

            var SESSION_DETAIL = 36

            var MY_SESSION = 37

        }
    }

    interface CalendarDays {
        /**
         * Monday is 1 through Saturday 6, with Sunday 7, matching java.time.DayOfWeek.getValue().
         * This differs from java.util.Calendar, where SUNDAY is 1, so Calendar's 1 would read here
         * as MONDAY without converting.
         */
        companion object {

            const val SUNDAY = 7
            const val MONDAY = 1
            const val TUESDAY = 2
            const val WEDNESDAY = 3
            const val THURSDAY = 4
            const val FRIDAY = 5
            const val SATURDAY = 6
        }
    }

    interface BookingTense {
        /**
         * VIEWER and PAST both hold 0, so a stored 0 alone cannot tell them apart. PRESENT is 1
         * and UPCOMING is 2.
         */
        companion object {
            const val VIEWER = 0
            const val PAST = 0
            const val PRESENT = 1
            const val UPCOMING = 2
        }
    }
}
