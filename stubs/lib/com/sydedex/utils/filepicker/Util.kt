// Stand-in for the chat SDK's com.sydedex.utils.filepicker.Util: file name and folder helpers.
package com.sydedex.utils.filepicker

import com.sydedex.activity.HippoActivityLifecycleCallback
import com.sydedex.constant.FuguAppConstant.DocumentType
import java.io.File

object Util {
    @JvmStatic
    fun getExtension(fileName: String?): String = fileName.orEmpty().substringAfterLast('.', "")

    @JvmStatic
    fun extractFileNameWithoutSuffix(fileName: String?): String = fileName.orEmpty().substringBeforeLast('.')

    /** The name a download of this attachment is saved under: "photo.jpg" with muid m1 is "photo_m1.jpg". */
    @JvmStatic
    fun getFileName(fileName: String?, muid: String?): String =
        if (fileName.isNullOrEmpty() || muid == null || fileName.contains(muid)) fileName.orEmpty()
        else extractFileNameWithoutSuffix(fileName) + "_" + muid + "." + getExtension(fileName)

    /** The folder (made if missing) under the app's files for downloads of this kind. */
    @JvmStatic
    fun getOrCreateDirectoryPath(folder: String?): String {
        val context = HippoActivityLifecycleCallback.context()
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "Hippo/" + folder.orEmpty())
        dir.mkdirs()
        return dir.absolutePath
    }

    /** image, video, audio or file, by the file's extension. */
    @JvmStatic
    fun getDocumentType(fileName: String?): String = when (getExtension(fileName).lowercase()) {
        "jpg", "jpeg", "png", "gif", "webp" -> DocumentType.IMAGE
        "mp4", "3gp", "mkv", "webm" -> DocumentType.VIDEO
        "mp3", "m4a", "aac", "wav", "ogg" -> DocumentType.AUDIO
        else -> DocumentType.FILE
    }.toString()
}
