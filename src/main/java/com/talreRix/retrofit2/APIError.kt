/*
 * Holds an API failure's status code and message, filling in defaults when neither is known.
 */
package com.talreRix.retrofit2

class APIError(
    private var statusCode: Int,
    private val rawMessage: String?
) {

    companion object {
        private const val default_error_code = 900
    }

    private var code: Int = 0
    private var error: String? = null
    private var errorMessage: String? = null
    private var status: String? = null
    private var data: Any? = null

    /**
     * True only when every code is zero and every text or data field is null.
     */
    fun isEmptyObject(): Boolean {
        return statusCode == 0 && code == 0
                && rawMessage == null && error == null
                && errorMessage == null && status == null && data == null
    }

    /**
     * statusCode is preferred, then code. If both are zero, 900 is stored into statusCode, so
     * isEmptyObject is false from then on.
     */
    fun getStatusCode(): Int {
        return when {
            statusCode != 0 -> statusCode
            code != 0 -> code
            else -> {
                statusCode = default_error_code
                statusCode
            }
        }
    }

    val message: String get() {
        // Returns the first non-null of rawMessage, error and errorMessage, and otherwise a fixed
        // fallback text.
        return rawMessage ?: error ?: errorMessage ?: "Something went wrong. Please try again later"
    }

}
