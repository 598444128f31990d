/*
 * Collects the app's shared constant values under one interface that serves only as a namespace:
 * enums, nested interfaces whose companion objects hold const keys, codes and date patterns, and a
 * companion with general values. Two enums, StatusDescription and ActionEvent, tie each entry to
 * an Android string resource and turn it into text through a Context or Activity.
 * StatusDescription also holds a mutable message on each enum constant, and because each constant
 * is a single shared instance, a message set on CUSTOM is seen by every later caller until it is
 * set again. Everything else is plain data with no behaviour.
 */
package com.talreRix.appdata

import android.app.Activity
import android.content.Context
import com.talreRix.R

interface Constants {
    enum class AppStatus { IN_FOREGROUND, IN_BACKGROUND }
    /**
     * Codes sit in a companion object so callers write Constants.EditType.EDIT; as const val they
     * are inlined into the calling code when it is compiled.
     */
    interface EditType {
        companion object {
            const val EDIT = 1
            const val CLOSE = 2
            const val DELETE = 3
        }
    }
    enum class State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Plain strings, so any match against another string is exact and case-sensitive.
     */
    interface EmailStatus {
        companion object {
            const val PENDING_EMAIL_CONFIRMATION = "pending_email_confirmation"
            const val PENDING_CONSENT = "pending_consent"
            const val ACCEPTED = "accepted"
            const val BANNED = "banned"
            const val DELETED_USER = "deleted_user"
        }
    }

    /**
     * The numbers rise with the names, LOW 0 through BEST 2, so callers can compare priorities by
     * value.
     */
    interface LocationPriority {
        companion object {
            const val LOW = 0
            const val BALANCED = 1
            const val BEST = 2
        }
    }

    interface Currency {
        companion object {
            const val USD = "USD"
        }
    }

    /**
     * Patterns use the java.text date syntax: "HH" is the 24-hour clock, "hh" the 12-hour clock
     * and is paired with "aa" for the AM/PM marker. Several entries hold identical patterns (for
     * example ONLY_HOUR_AMPM_IST, ONLY_HOUR_AMPM and TIME_FORMAT_12), but each is its own
     * constant, so changing one leaves the others unchanged.
     */
    interface DateFormat {
        companion object {
            const val STANDARD_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"
            /**
             * The quoted 'T' and 'Z' are literal text, so a formatter writes the letter Z whatever
             * its own time zone is; the formatter's zone must be set separately for the output to
             * match that suffix.
             */
            const val STANDARD_DATE_FORMAT_TZ = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
            const val STANDARD_DATE_FORMAT_12 = "yyyy-MM-dd hh:mm aa"
            const val ONLY_HOUR_AMPM_IST = "hh:mm aa"
            const val TIME_FORMAT_24 = "HH:mm:ss"
            const val ONLY_DATE = "yyyy-MM-dd"
            const val DMY_FORMAT = "dd-MM-yyyy"
            const val END_USER_DATE_FORMAT = "dd MMM, yyyy, hh:mm aa"
            const val END_USER_DATE_FORMAT2 = "dd MMM yyyy, hh:mm aa"
            const val END_USER_DATE_FORMAT3 = "dd MMM yyyy"
            /**
             * A single "d" prints the day without padding, so the 5th becomes "5" and not "05".
             */
            const val END_USER_DATE_FORMAT4 = "yyyy d MM"
            const val END_USER_DATE_FORMAT5 = "yyyy-MM-dd"
            const val END_USER_DATE_FORMAT6 = "MMM dd, yyyy, hh:mm aa"
            const val END_USER_DATE_FORMAT_DMY = "dd-MM-yyyy"
            const val DATE_FORMAT_RECURRENCE_TASK = "MM/dd/yyyy hh:mm aa"
            const val BACKEND_PICKUP_TIME = "MM/dd/yyyy hh:mm aa"
            const val CHECKOUT_DATE_FORMAT = "MMM dd, yyyy"
            const val SHORT_DATE_FORMAT_WDAY = "EEE, MMM dd"
            const val SHORT_DATE_FORMAT = "MMM, dd"
            const val SHORT_DATE_FORMAT2 = "MMM dd"
            const val DATE_MONTH_YEAR_TIME_FORMAT = "dd-MM-yyyy hh:mm"
            /**
             * Twelve-hour hour alone, with no AM/PM marker, so 13:00 and 01:00 both print as "01".
             */
            const val ONLY_HOUR = "hh"
            const val ONLY_HOUR_AMPM = "hh:mm aa"
            /**
             * With an English locale, 14:05 formats as "02:05 PM".
             */
            const val TIME_FORMAT_12= "hh:mm aa"
            const val MONTH_YEAR_DATE_FORMAT = "MMM yyyy"
        }
    }

    interface TimeRange {
        companion object {
            /**
             * These are plain Longs with no unit in their type; the fastest interval (3000) is
             * smaller than the refresh interval (5000).
             */
            const val LOCATION_FETCH_INTERVAL: Long = 1000
            const val LOCATION_REFRESH_INTERVAL: Long = 5000
            const val LOCATION_FASTEST_INTERVAL: Long = 3000
        }
    }

    interface NotificationType {
        companion object {
            /**
             * Codes run from 1 to 11 and then 17 to 19; no constant here uses 12 to 16.
             */
            const val reminderOfAppointment = 1
            const val reminderOfSession = 2
            const val bookingStateChange = 3
            const val reminderNotificationOfSubscription = 4
            const val subscriptionExpired = 5
            const val rescheduleRequest = 6
            const val rescheduleResult = 7
            const val courseDataChanged = 8
            const val appointmentBooked = 9
            const val sessionBooked = 10
            const val bookingPast = 11
            const val AppointmentReminder = 17
            const val SessionReminder = 18
            const val SessionStarted = 19


        }
    }

    /**
     * Each entry pairs a directory name with a file suffix. Where a suffix is given, it includes
     * its leading dot. extension is internal, so only code in the same module can read it.
     */
    enum class FileType(val directory: String, internal val extension: String) {
        LOG_FILE("logs", ".log"),
        IMAGE_FILE("snapshots", ""),
        GENERAL_FILE("public", ".txt"),
        PRIVATE_FILE("system", ".sys"),
        DOCUMENTS("Document", "")
    }

    interface PushConstant {
        companion object {
            const val TITLE = "title"
            const val STARTING_PAGE = "starting_page"
            const val CONVERSATION_ID = "conversation_id"
            const val NOTIFICATION_TYPE = "notification_type"
            const val NOTIFICATION_TYPE_ID = "notification_type_id"
            const val PARTICIPATION_ID = "participation_id"
            const val SENDER_NAME = "sender_name"
            const val NOTIFICATION_SENDER_ID = "notification_sender_id"
            const val TEXT_MESSAGE = "text_message"
            const val SENDER_IMAGE = "sender_image"
            /**
             * Unlike the snake_case keys above, this key is camelCase and must be matched exactly
             * as written.
             */
            const val WAS_TAPPED = "wasTapped"
        }
    }

    /**
     * Each entry stores a string resource id. CUSTOM uses -1 to mark that it has no resource and
     * returns the text given to setMessage instead.
     */
    enum class StatusDescription constructor(
        private val resourceId: Int
    ) {
        // Request/app/network errors
        CUSTOM(-1),
        NONE(R.string.empty),
        HTTP_ERROR(R.string.http_error),
        CONNECTION_REFUSED(R.string.connection_refused_error),
        SSL_HANDSHAKE_FAILED(R.string.ssl_handshake_error),
        NO_INTERNET(R.string.no_internet_connection),
        SOCKET_TIMED_OUT(R.string.remote_server_failed_error),
        CONNECTION_TIMED_OUT(R.string.connection_timed_out_error),
        NO_HTTP_RESPONSE(R.string.remote_server_could_not_respond),
        PARSING_ERROR(R.string.an_error_was_procured_while_parsing),
        RUNTIME_ERROR(R.string.an_unexpected_error_occurred),
        UNKNOWN_ERROR_OCCURRED(R.string.an_unexpected_error_occurred),
        CONNECTION_RESET_BY_PEER(R.string.connection_reset_error),
        UNEXPECTED_END_OF_STREAM(R.string.unexpected_end_stream);

        /**
         * Because enum constants are singletons, this field is process-wide state shared by every
         * user of that constant.
         */
        private var message: String? = null

        /**
         * Any constant accepts a message, but getMessage returns it only when resourceId is -1,
         * which holds for CUSTOM alone here; on other entries the value is stored and never read.
         */
        fun setMessage(message: String) {
            this.message = message
        }

        // CUSTOM (-1) has no string resource and uses the message set on it
        fun getMessage(context: Context?): String? = when {
            // The null check comes first, so a missing context yields the fixed text even for
            // CUSTOM. For example, CUSTOM after setMessage("x") gives "x" with a context and
            // "Parsing Error" without one, and CUSTOM with no message set gives null when a
            // context is passed.
            context == null -> "Parsing Error"
            resourceId == -1 -> message
            else -> context.getString(resourceId)
        }
    }

    /**
     * message holds a resource id and not text; getMessage resolves it on each call, so the text
     * follows the activity's current locale resources.
     */
    enum class ActionEvent constructor(private val message: Int) {
        NONE(R.string.empty),
        FAILED(R.string.failed_text),
        SUCCESSFUL(R.string.successful_text),
        LOADING(R.string.loading_text),
        UPLOADING(R.string.uploading);

        fun getMessage(activity: Activity): String = activity.getString(message)
    }
    // _________________ google api response status values _________________________

    interface GoogleApiResultStatus{
        /**
         * These are val and not const val, so they are read as properties at run time instead of
         * being inlined. They are compared with the status field of geocoding responses.
         */
        companion object {
            val OK: String = "OK"
            val ZERO_RESULTS: String = "ZERO_RESULTS"
            val REQUEST_DENIED: String = "REQUEST_DENIED"
        }
    }

    companion object {
        /**
         * An Int with no unit attached in its type.
         */
        const val SEARCH_INTERVAL = 800
        const val EMPTY_STRING = ""
        /**
         * The URL already ends with "?", so query parameters are appended straight after it
         * without another separator.
         */
        const val GOOGLE_API_URL = "https://maps.googleapis.com/maps/api/geocode/json?"
    }

    interface MapPlanType {
        companion object {
            const val STANDARD = 1
            const val PREMIUM = 2
        }
    }

    interface PaymentGateway{
        companion object {
            /**
             * Gateway names are lowercase strings and must be matched as written.
             */
            const val ESCROW = "escrow"
            const val RAZORPAY = "razorpay"
            const val STRIPE = "stripe"
        }
    }
    interface PaymentProcess{
        companion object {
            const val PREAUTHORIZE = "preauthorize"
        }
    }

    interface ConversationButton{
        companion object {
            /**
             * NONE is 0 and the other button codes run from 1 to 10 without gaps.
             */
            const val NONE = 0
            const val ACCEPT_REJECT = 1
            const val MARK_COMPLETE_AND_DISPUTE = 2
            const val FEEDBACK_SKIP_FEEDBACK = 3
            const val ESCROW_AGREEMENT_BTN = 4
            const val REDIRECT_TO_ESCROW = 5
            const val APPROVED_WIRE_TRANSFER = 6
            const val SHIPMENT_SELLER = 7
            const val RECIVED_ITEM = 8
            const val ACCEPT_REJECT_ORDER = 9
            const val RECIEVE_PAYMNET = 10
        }
    }

    interface DistanceUnits {
        companion object {
            const val IMPERIAL = "imperial"
            const val METRIC = "metric"
        }
    }

    /**
     * These names end in "Value". FILEUPLOADVALUE has no matching entry in CustomFieldPostingValue
     * below.
     */
    interface CustomFieldvalue{
        companion object {
            const val NUMERICFIELD = "NumericFieldValue"
            const val TEXTFIELD = "TextFieldValue"
            const val DATEFIELD = "DateFieldValue"
            const val CHECKBOX = "CheckboxFieldValue"
            const val DROPDOWNFIELD = "DropdownFieldValue"
            const val DESCRIPTIONFIELD = "DescriptionFieldValue"
            const val FILEUPLOADVALUE = "FileUploadValue"

        }
    }

    /**
     * These are the same field names as CustomFieldvalue without the "Value" suffix, and there is
     * no file-upload entry.
     */
    interface CustomFieldPostingValue{
        companion object {
            const val NUMERICFIELD = "NumericField"
            const val TEXTFIELD = "TextField"
            const val DATEFIELD = "DateField"
            const val CHECKBOX = "CheckboxField"
            const val DROPDOWNFIELD = "DropdownField"
            const val DESCRIPTIONFIELD = "DescriptionField"
        }
    }

    interface PaymentState{
        companion object {
            /**
             * Payment states are lowercase strings, like the gateway and process names above.
             */
            const val PREAUTHORIZED = "preauthorized"
            const val CANCELED = "canceled"
            const val REJECTED = "rejected"
            const val PAID = "paid"
            const val CONFIRMED = "confirmed"
        }
    }

    /**
     * These hold the same strings as CustomFieldPostingValue, plus FILEUPLOAD.
     */
    interface CheckoutCustomField{
        companion object {
            const val DROPDOWNFIELD = "DropdownField"
            const val TEXTFIELD = "TextField"
            const val NUMERICFIELD = "NumericField"
            const val CHECKBOX = "CheckboxField"
            const val DATEFIELD = "DateField"
            const val FILEUPLOAD = "FileUpload"
            const val DESCRIPTIONFIELD = "DescriptionField"
        }
    }

    /**
     * These hold the same strings as CustomFieldvalue, but with no description entry.
     */
    interface CheckoutCustomFieldValue{
        companion object {
            const val DROPDOWNFIELD = "DropdownFieldValue"
            const val TEXTFIELD = "TextFieldValue"
            const val NUMERICFIELD = "NumericFieldValue"
            const val CHECKBOX = "CheckboxFieldValue"
            const val DATEFIELD = "DateFieldValue"
            const val FILEUPLOAD = "FileUploadValue"
        }
    }

    interface Extensions{
    companion object {
        /**
         * Unlike the suffixes in FileType, these have no leading dot, so a dot must be added
         * before comparing them with a full file suffix.
         */
        const val JPEG = "jpeg"
        const val JPG = "jpg"
        const val PNG = "png"
        const val PDF = "pdf"

    }
}

    interface MimeType{
    companion object {
        const val MIME_TYPE_PDF = "application/pdf"
        const val MIME_TYPE_IMAGE_JPEG = "image/jpeg"
        /**
         * The JPG entry holds the "pjpeg" form, not the same string as MIME_TYPE_IMAGE_JPEG.
         */
        const val MIME_TYPE_IMAGE_JPG = "image/pjpeg"
        const val MIME_TYPE_IMAGE_PNG = "image/png"
        const val MIME_TYPE_IMAGE_GIF = "image/gif"
        const val MIME_TYPE_XLS = "application/vnd.ms-excel"
        const val MIME_TYPE_XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
        /**
         * CSV has two MIME strings, so a type check that uses only one of them will not match the
         * other.
         */
        const val MIME_TYPE_CSV_1 = "text/csv"
        const val MIME_TYPE_CSV_2 = "text/comma-separated-values"
        const val MIME_TYPE_DOC = "application/msword"
        const val MIME_TYPE_DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
        const val MIME_TYPE_PPT = "application/vnd.ms-powerpoint"
        const val MIME_TYPE_PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation"
        const val MIME_TYPE_TXT = "text/plain"
    }
}
}
