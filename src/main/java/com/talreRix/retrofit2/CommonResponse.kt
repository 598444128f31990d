/*
 * Gson maps the status and message fields; message is readable from outside but only settable
 * inside this class.
 */
package com.talreRix.retrofit2

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CommonResponse {
    @SerializedName("status")
    @Expose
    private var status: String? = null
    @SerializedName("message")
    @Expose
    var message: String? = null
        private set

}
