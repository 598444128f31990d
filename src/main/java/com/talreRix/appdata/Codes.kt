/*
 * Gathers the app's fixed codes under one interface, each group in a nested interface whose
 * companion object holds the constants, so callers write names such as
 * Codes.Request.OPEN_HOME_SCREEN. Only StatusCode has behaviour: it pairs each enum constant with
 * an integer and maps an integer back to a constant. The other groups are plain numbers or strings
 * for request codes, permissions, dialog purposes, notifications, errors, upload states and file
 * types. No state is shared between calls, though fields declared with var can be reassigned at
 * runtime.
 */
package com.talreRix.appdata

interface Codes {
    /**
     * Each constant keeps its integer in statusCode, and the companion get performs the reverse
     * lookup.
     */
    enum class StatusCode(val statusCode: Int) {
        NONE(0), ACTION_COMPLETE(200), SHOW_ERROR_MESSAGE(201), EMAIL_DOES_NOT_EXIST(202), INVALID_ACCESS_TOKEN(
            101
        ),
        PICK_UP_INCOMPLETE(410), BILLING_PLAN_EXPIRED(401), PARAMETER_MISSING(100), TASK_DELETED(
            501
        ),
        AVAIBALITY_STATUS_CHANGED(210), REQUEST_ERROR(400), EXECUTION_ERROR(404), NETWORK_ERROR(
            411
        ),
        PARSING_ERROR(413);

        companion object {
            // Falls back to NONE when no constant carries the given code
            fun get(statusCode: Int): StatusCode {
                var code = NONE
                // Scans values() in declaration order and stops at the first match, so get(404)
                // returns EXECUTION_ERROR, while get(999) keeps the initial NONE; get(0) also
                // yields NONE, so a caller cannot tell a real 0 from an unknown code.
                for (i in values()) {
                    if (i.statusCode == statusCode) {
                        code = i
                        break
                    }
                }
                return code
            }
        }
    }

    interface ImageSelection {
        companion object {
            /**
             * These are plain val rather than const val, so they are read through the companion
             * object instead of being inlined as compile-time constants.
             */
            val CAPTURE_FROM_CAMERA = 301
            val PICK_FROM_GALLERY = 302
        }
    }

    interface Request {
        companion object {
            /**
             * Being const val, these values can serve directly as branch labels in a when
             * expression.
             */
            const val PLACE_SEARCH_ACTIVITY = 1
            const val OPEN_FILTER_ACTIVITY = 2
            const val OPEN_CHECKOUT_ACTIVITY = 3
            const val OPEN_ALL_CATEGORIES_ACTIVITY = 4
            const val OPEN_ALL_SUB_CATEGORIES_ACTIVITY = 5
            const val OPEN_PAYMENT_WEBVIEW = 5
            const val OPEN_HOME_SCREEN = 8
            const val CHECK_MARK_FAV = 7
            const val OPEN_POST_LISTING = 6
            const val OPEN_AFTER_LOGIN = 9
            const val SIGNUP_RESULT = 10
            const val OPEN_CANLENDER_CONNECTION = 11
            const val PAYMENT_RESULT = 12
            const val POST_DETAIL = 13
            const val EXPERT_PROFILE = 14
        }
    }

    interface Permission {
        companion object {
            /**
             * Numbers passed with permission requests so the result callback can tell which
             * request is answering.
             */
            const val LOCATION = 1
            const val CAMERA = 2
            const val READ_FILE = 3
            const val OPEN_GALLERY = 4
            const val SAVE_BITMAP = 5
            const val READ_PHONE_STATE = 7
        }
    }

    interface SnackBarType {
        companion object {
            /**
             * Selects the snackbar style, in the order error, success and plain message.
             */
            const val ERROR = 0
            const val SUCCESS = 1
            const val MESSAGE = 2
        }
    }

    interface Purpose {
        companion object {
            /**
             * The purpose numbers run from 601 to 610.
             */
            val CHECK_INTERNET = 601
            val DISABLE_MOCK_LOCATIONS = 602
            val ASK_UPDATE = 603
            val FORCE_UPDATE = 604

            val CHECK_PASSWORD = 605
            val ASK_USER_CHECK_EMAIL = 606
            val PROFILE_FIELDS_EMPTY = 607
            val PROFILE_CONTACT_INVALID = 608
            val ASK_USER_DISCARD_CHANGES = 609
            val NOTE_EXISTS = 610
        }
    }

    interface Notification {
        companion object {
            val TASK_ASSIGNED = 701
            val TASK_RESCHEDULED = 702
            val TASK_DELETED = 703
        }
    }

    interface Error {
        companion object {
            /**
             * The error numbers run from 801 to 805.
             */
            val NO_FLEET_INFO = 801
            val JSON_PARSING = 802
            val NO_ACCESS_TOKEN = 803
            val PRE_REQUISITES_ERR = 804

            val RE_LOGIN = 805
        }
    }

    interface FileUpload {
        companion object {
            val FILE_SELECT_CODE = 0
        }
    }

    interface Event {
        companion object {
            /**
             * These states are var, so any code can change their values, which would shift every
             * comparison made against them.
             */
            var NORMAL = 0
            var IN_PROGESS = 1
            var UPLOADED = 2
        }
    }

    interface PostEditEvent {
        companion object {
            var Fav = 0
            var delete = 1
            var close = 2
            var review = 3
            var POST_LIKE= 3
            var LOGIN= 3
        }
    }

    interface FileExtension {
        companion object {
            /**
             * Extensions are lowercase and have no leading dot, and String equality is
             * case-sensitive, so "JPG" does not equal jpg.
             */
            var avi = "avi"
            var csv = "csv"
            var doc = "doc"
            var file = "file"
            var jpg = "jpg"
            var jpeg = "jpeg"
            var mp3 = "mp3"
            var mp4 = "mp4"
            var mov = "mov"
            var pdf = "pdf"
            var png = "png"
            var ppt = "ppt"
            var txt = "txt"
            var xls = "xls"
            var zip = "zip"
            var xlsx = "xlsx"
            var docx = "docx"
            var pptx = "pptx"
        }
    }

    interface ViewType {
        companion object {
            /**
             * The numbers run from 0 to 9, then jump to 11 for IN_PROGRESS.
             */
            var IMAGE = 0
            var PDF = 1
            var DOC = 2
            var VIDEO = 3
            var AUDIO = 4
            var CSV = 5
            var ZIP = 6
            var PPT = 7
            var NONE = 8
            var FILE = 9
            var IN_PROGRESS = 11
        }
    }
}
