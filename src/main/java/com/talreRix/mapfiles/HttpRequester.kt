/*
 * Downloads the text body at a URL for MapUtils' geocoding, reading it line by line into one
 * string. A failure anywhere, from a malformed URL to a read error, is logged and swallowed, so
 * callers get an empty string instead of an exception.
 */
package com.talreRix.mapfiles

import android.util.Log
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

class HttpRequester {

    //this method recieves the url and returns the response using REST Api Call
    fun getJSONFromUrl(stringUrl: String): String {
        var result_string = ""
        try {
            val url = URL(stringUrl)
            val urlConnection = url.openConnection() as HttpURLConnection
            val `is` = BufferedInputStream(urlConnection.inputStream)
            val reader = BufferedReader(InputStreamReader(`is`, "iso-8859-1"), 8)

            var line_string: String?
            val result_byte_string = StringBuilder()

            do {
                line_string = reader.readLine()
                // readLine strips line endings, so each line gets "\n" back, and a body with no
                // final newline still ends with one.
                if (line_string != null) result_byte_string.append(line_string).append("\n")
            } while (line_string != null)
            result_string = result_byte_string.toString()

            `is`.close()
        } catch (e: Exception) {
            Log.e("Buffer Error", "Error parsing result " + e)
        }

        return result_string
    }
}
