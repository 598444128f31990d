// Stand-in for the chat SDK's com.sydedex.retrofit.APIError: a failed request.
package com.sydedex.retrofit

class APIError(val statusCode: Int, private val message: String?) {
    fun getMessage(): String = message ?: "Something went wrong. Please try again later"
}
