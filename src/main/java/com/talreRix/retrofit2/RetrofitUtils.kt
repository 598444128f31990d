package com.talreRix.retrofit2

import java.io.File
import java.net.URLConnection

import okhttp3.MediaType
import okhttp3.RequestBody

object RetrofitUtils {

    /**
     * Guessed from the file name; an unknown extension gives "application/octet-stream".
     */
    fun getMimeType(file: File): String =
        URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"

    /**
     * Wraps the value as a text/plain body, for example for a multipart form field.
     */
    fun getRequestBodyFromString(value: String): RequestBody =
        RequestBody.create(MediaType.parse("text/plain"), value)
}
