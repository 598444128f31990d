package com.talreRix.Utility

import android.content.Context
import android.net.Uri
import java.io.File

class DocumentUtils {

    companion object {

        /**
         * Copies the content behind a picked document's uri into the app's cache, so it can be
         * uploaded as a plain file, and gives that file's path. The copy is named from the current
         * time with the given extension, e.g. "1700000000000.pdf".
         */
        fun copyFileFromUri(context: Context, uri: Uri, extension: String): String {
            val file = File(context.cacheDir, System.currentTimeMillis().toString() + "." + extension)
            // !! turns a null stream into a NullPointerException. use closes both streams even
            // when the copy throws.
            context.contentResolver.openInputStream(uri)!!.use { input ->
                file.outputStream().use { input.copyTo(it) }
            }
            return file.absolutePath
        }
    }
}
