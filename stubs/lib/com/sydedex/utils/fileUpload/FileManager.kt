// Stand-in for the chat SDK's com.sydedex.utils.fileUpload.FileManager: finds downloaded files and opens them in
// another app (through the FileProvider the app gave HippoConfig).
package com.sydedex.utils.fileUpload

import android.app.Activity
import android.content.Intent
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.sydedex.HippoConfig
import com.sydedex.utils.filepicker.Util
import java.io.File

class FileManager private constructor() {

    interface FileCopyListener {
        fun onCopingFile(b: Boolean, fileuploadModel: FileuploadModel)

        fun largeFileSize()

        fun onError()
    }

    /** The path of the file in the folder, or null when it was not downloaded. */
    fun getLocalPath(fileName: String?, folder: String?): String? {
        val file = File(Util.getOrCreateDirectoryPath(folder), fileName.orEmpty())
        return if (fileName.isNullOrEmpty() || !file.exists()) null else file.absolutePath
    }

    fun openFileInDevice(activity: Activity, path: String?, listener: FileCopyListener) {
        try {
            val uri = FileProvider.getUriForFile(activity, HippoConfig.getInstance().attributes.provider, File(path!!))
            val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(Util.getExtension(path)) ?: "*/*"
            activity.startActivity(
                Intent(Intent.ACTION_VIEW).setDataAndType(uri, type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            )
        } catch (e: Exception) {
            listener.onError()
        }
    }

    companion object {
        private val instance = FileManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
