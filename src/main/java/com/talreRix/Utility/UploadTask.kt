package com.talreRix.Utility

import android.os.AsyncTask
import com.talreRix.listeners.ImageUploadInterface
import com.talreRix.retrofit2.ApiInterface
import com.talreRix.retrofit2.RetrofitUtils
import java.io.File
import java.io.IOException
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Sends a file to an upload URL handed out by the server (ApiInterface.videoAws, a PUT of its bytes)
 * off the main thread, and tells the listener on the main thread. contentType defaults to the
 * file's own type. Only the HTTP status decides success: storage hosts answer with an empty or
 * non-JSON body.
 */
class UploadTask(
    private val uploadUrl: String,
    private val contentType: String?,
    private val file: File,
    private val listener: ImageUploadInterface
) : AsyncTask<Void, Void, Throwable?>() {

    override fun doInBackground(vararg params: Void?): Throwable? {
        return try {
            val type = contentType ?: RetrofitUtils.getMimeType(file)
            val api = Retrofit.Builder().baseUrl(HttpUrl.get(uploadUrl).resolve("/")!!)
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiInterface::class.java)
            OkHttpClient().newCall(api.videoAws(type, uploadUrl, RequestBody.create(MediaType.parse(type), file)).request()).execute().use {
                if (it.isSuccessful) null else IOException("Upload failed: HTTP " + it.code())
            }
        } catch (e: Exception) {
            e
        }
    }

    override fun onPostExecute(result: Throwable?) {
        if (result == null) listener.sucessfullupload() else listener.failureUpload(result)
    }
}
