package com.talreRix.Utility.downloadfiles

import android.app.IntentService
import android.content.Intent
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.talreRix.Utility.Log
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads the intent's "fileUrl" into the app's Downloads folder as "filename", adding the URL's
 * extension when the name has none (e.g. "Intro_certificate" from ".../c.pdf" is saved as
 * "Intro_certificate.pdf"), then tells the user where it went. Intents are handled one at a time.
 */
class BackgroundDownloadService : IntentService("BackgroundDownloadService") {

    override fun onHandleIntent(intent: Intent?) {
        val url = intent?.getStringExtra("fileUrl") ?: return
        // Without "filename", the name is the URL's last path segment with any query removed.
        var name = intent.getStringExtra("filename") ?: url.substringAfterLast('/').substringBefore('?')
        // The query is cut off first, so a query such as "?v=2.1" does not yield "1". This is
        // empty when the last segment has no dot.
        val extension = url.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "")
        if (!name.contains('.') && extension.isNotEmpty()) name += ".$extension"
        // getExternalFilesDir returns null when external storage is unavailable; the file then
        // goes to internal storage.
        val file = File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: filesDir, name)
        val message = try {
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw java.io.IOException("HTTP " + response.code())
                // The body is streamed to the file, not held in memory.
                file.outputStream().use { response.body()!!.byteStream().copyTo(it) }
            }
            "Downloaded to " + file.absolutePath
        } catch (e: Exception) {
            Log.e("BackgroundDownload", e.toString())
            "Download failed: $name"
        }
        // onHandleIntent runs on a worker thread, and a Toast must be shown from the main looper.
        Handler(Looper.getMainLooper()).post { Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show() }
    }
}
