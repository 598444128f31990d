/*
 * Keeps one shared manager that tracks the latest activity and whether the app is in the
 * foreground, and provides helpers for uploading files, switching locale, runtime permissions and
 * logout. Uploads branch on MIME type: videos first get an upload URL from the server and are then
 * sent through UploadTask, and other files go straight to the server as multipart. Logout calls
 * the server, then invalidateSession wipes the stored identity and either shows a message or
 * restarts at LoginSignUpActivity. pause or resume must run before uploadFile or
 * getFirbaseInstance, because both read the stored activity with !!.
 */
package com.example.yellorentals.appdata

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.webkit.MimeTypeMap

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.google.firebase.analytics.FirebaseAnalytics
import com.sydedex.HippoConfig
import com.talreRix.R
import com.talreRix.Utility.Log
import com.talreRix.Utility.UploadTask
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Constants
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.fragments.login.LoginSignUpActivity
import com.talreRix.listeners.AWSUploadListener
import com.talreRix.listeners.ImageUploadInterface
import com.talreRix.models.AppConfig.FileUploadConfig
import com.talreRix.models.BaseModel
import com.talreRix.models.CustomerDetail.CustomerProfileData
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

import java.io.File
import java.util.Locale

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class AppManager {

    companion object {
        /**
         * The single shared instance is created on the first getInstance call and reused after
         * that.
         */
        private var appManager: AppManager? = null

        fun getInstance(): AppManager {
            if (appManager == null)
                appManager = AppManager()
            return appManager as AppManager
        }
        /**
         * This exposes the same singleton to Java callers as a getter named instance.
         */
        @get:JvmName("instance") val instance: AppManager get() = getInstance()

        /**
         * The status lives in the companion, so it holds the last lifecycle event reported by any
         * activity, and it stays null until pause or resume runs.
         */
        private var appStatus: Constants.AppStatus? = null

        private var mFirebaseAnalytics: FirebaseAnalytics? = null

        private var TAG = "AppManager"

    }
    /**
     * This is the activity most recently passed to pause or resume, which uploadFile and
     * getFirbaseInstance dereference with !!.
     */
    @JvmField var activity: Activity? = null

    val appStatus: Constants.AppStatus?
        get() = Companion.appStatus

    fun pause(activity: Activity) {
        this.activity = activity
        Companion.appStatus = Constants.AppStatus.IN_BACKGROUND
        Log.e(TAG, activity.javaClass.simpleName + ": PAUSED")
    }

    fun resume(activity: Activity) {
        this.activity = activity
        Companion.appStatus = Constants.AppStatus.IN_FOREGROUND
        Log.e(TAG, activity.javaClass.simpleName + ": RESUMED")
    }

    /**
     * FileProvider builds a content URI under the fixed authority, so the path must lie inside a
     * directory that the provider is configured to share.
     */
    fun getUriFromPath(activity: Activity, path: String): Uri {
        return FileProvider.getUriForFile(activity,
                "com.diet.customer.provider", File(path))
    }

    fun uploadFile(context: Activity, fileUploadConfig: FileUploadConfig, imagePath: String, folder: String, awsUploadListener: AWSUploadListener) {
        val file = File(imagePath)
        val mimeType = getMimeType(file)
        Log.e("FileType", mimeType)
        if (mimeType.contains("video")) {
            // The key is the folder plus the file name: folder "docs/" and file "a.mp4" give
            // "docs/a.mp4".
            val params = CommonParams.Builder().add("key", folder + file.name).build()
            RestClient.getApiInterface(activity!!).uploadVideoAttachment(params.map).enqueue(object : ResponseResolver<BaseModel>(activity!!, false, true) {
                override fun success(baseModel: BaseModel?) {
                    val url = baseModel!!.uploadVideoUrl
                    // The public location is the bucket URL plus the folder, and uploadFileToAWS
                    // appends the file name to it.
                    val s = fileUploadConfig.bucketUrl!! + folder
                    uploadFileToAWS(url, s, file, awsUploadListener)
                }

                override fun failure(error: APIError?) {
                    awsUploadListener.onError(error!!.message)
                }
            })
        } else {
            val requestFile = RequestBody.create(MediaType.parse("image/*"), file)
            val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
            // The form field carries folder plus file name as the storage key, mirroring the video
            // branch.
            val description = RequestBody.create(MultipartBody.FORM, folder + file.name)
            val apiService = RestClient.getApiInterface(activity!!)
            val call = apiService.uploadAttachment(description, body)
            call.enqueue(object : ResponseResolver<BaseModel>(activity!!, false, true) {
                override fun success(baseModel: BaseModel?) {

                    Log.e("url", baseModel!!.url)
                    awsUploadListener.onUploaded(baseModel.url)

                }

                override fun failure(error: APIError?) {
                    // This reports a fixed localized message rather than the APIError text that
                    // the video branch passes on.
                    awsUploadListener.onError(context.getString(R.string.error) + " " + "in upload Aws url.")
                }
            })
        }

    }

    /**
     * This pushes the file bytes to the server-provided URL and reports fileUrl plus the file name
     * on success, so "bucket/" + "docs/" with "a.mp4" yields "bucket/docs/a.mp4".
     */
    private fun uploadFileToAWS(baseUrl: String, fileUrl: String, file: File, awsUploadListener: AWSUploadListener) {
        UploadTask(baseUrl, null, file, object : ImageUploadInterface {
            override fun sucessfullupload() {
                awsUploadListener.onUploaded(fileUrl + file.name)
            }

            override fun failureUpload(throwable: Throwable?) {
                // If the message is null this falls back to toString, which gives "null" when the
                // throwable itself is null.
                awsUploadListener.onError(throwable?.message ?: throwable.toString())
            }
        }).execute()
    }

    fun getMimeType(file: File): String {
        var type: String? = null
        val extension = MimeTypeMap.getFileExtensionFromUrl(file.toString())
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase())
        }
        if (type == null) type = "image/*"

        return type
    }

    /**
     * The file is split at its last dot, so "My File.a.jpg" keeps ".jpg" as the extension and "My
     * File.a" reduces to "MyFilea". The result is four random characters, the current millis, a
     * dash and that cleaned name plus the extension.
     */
    private fun getUniqueFileName(fileName: String): String {
        //get file extension
        val fileExt = if (fileName.contains(".")) fileName.substring(fileName.lastIndexOf('.')) else ""

        //get file name without extension
        val firstHalf = if (fileName.contains(".")) fileName.substring(0, fileName.lastIndexOf('.')) else fileName

        ///replacing invalid characters from the filename
        val firstHalfUpdated = firstHalf.replace("[^a-zA-Z0-9]".toRegex(), "")

        val time = System.currentTimeMillis()

        //generating random characters and integers
        val possibleCharset = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        val sb = StringBuilder()
        // The range 0..3 is inclusive, giving four characters, and floor(random*62) spans 0 to 61,
        // matching the 62-character set.
        for (i in 0..3)
            sb.append(possibleCharset[Math.floor(Math.random() * 62).toInt()])

        return sb.toString() + time + "-" + firstHalfUpdated + fileExt
    }

    /**
     * The instance is built once from the current activity and cached in the companion for later
     * calls.
     */
    private fun getFirbaseInstance(): FirebaseAnalytics {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity!!)
        }
        return mFirebaseAnalytics as FirebaseAnalytics
    }


    fun getActivity(): Activity? {
        return activity
    }

    /**
     * "pt-BR" becomes Locale("pt", "BR"), and a tag without a dash becomes a language-only locale.
     * Parts after the second dash are ignored.
     */
    fun setLanguage(activity: Activity, language: String, localeName: String, saveLocale: Boolean, restartApp: Boolean) {
        if (saveLocale)
            Dependencies.setLocale(activity, language, localeName)

        var locale: Locale? = null
        if (language.contains("-")) {
            val split = language.split("-")
            locale = Locale(split[0], split[1])
        } else
            locale = Locale(language)

        Locale.setDefault(locale)
        // A fresh Configuration is built, so only the locale is set and its other fields keep
        // their defaults when applied to the activity resources.
        val config = Configuration()
        config.locale = locale

        val resources = activity.resources
        resources.updateConfiguration(config, resources.displayMetrics)
        if (restartApp)
            // Restarting reuses the logout navigation, which clears the task and opens the login
            // screen.
            performLogoutAction(activity)
    }

    private fun isPermissionGranted(activity: Activity?, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(activity!!, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * This returns true only when every permission is granted, stopping at the first denial. An
     * empty array returns false because status starts false.
     */
    fun isPermissionGranted(activity: Activity, permissions: Array<String>): Boolean {
        var status: Boolean = false
        for (permission in permissions) {
            status = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
            if (!status) {
                break
            }
        }
        return status
    }

    fun askUserToGrantPermission(activity: Activity, permission: String, explanation: String, code: Int) : Boolean {

        return askUserToGrantPermission(activity, arrayOf(permission), explanation, code)
    }

    /**
     * This returns true when all permissions are already held. Otherwise it requests the whole
     * array, including granted entries, and returns false, and the outcome arrives in the
     * activity's permission callback under requestCode.
     */
    fun askUserToGrantPermission(activity: Activity?, permissions: Array<String>, explanation: String?, requestCode: Int): Boolean {
        var permissionName: String? = null
        for (permission in permissions) {
            if (!isPermissionGranted(activity, permission)) {
                permissionName = permission
                break
            }
        }
        if (permissionName == null)
            return true

        val explanationRequired = ActivityCompat.shouldShowRequestPermissionRationale(activity!!, permissionName)

        Log.e(TAG, "askUserToGrantPermission: explanationRequired($explanationRequired): $permissionName")

        if (explanationRequired)
            // When a rationale is due, the snackbar is shown before the request is made.
            Utils.snackBar(activity, explanation ?: activity.getString(R.string.please_grant_permission))
        ActivityCompat.requestPermissions(activity, permissions, requestCode)

        return false
    }

    /**
     * The lock is on this AppManager and is held while the request is built and enqueued.
     */
    @Synchronized
    fun logoutCallback(activity: Activity) {

        // The server is sent the stored session token and the fixed community id.
        val params = CommonParams.Builder().add("session_token", Dependencies.getSessionToken(activity)).add("community_id", Keys.DeviceConst.COMMUNITY_ID).build()

        RestClient.getApiInterface(activity).logOut(params.map).enqueue(object : ResponseResolver<BaseModel>(activity, true, true) {
            override fun success(userData: BaseModel) {
                // Passing false means that after the data is cleared the user is sent to the login
                // screen.
                invalidateSession(activity, false)
            }

            // On failure nothing is cleared, so the session token stays stored and the user sees
            // only the snackbar.
            override fun failure(error: APIError) {
                Utils.snackBar(activity, error.message, 0)
            }
        })
    }

    /**
     * Local identity is wiped before Hippo data, and Hippo errors are caught so the message or
     * redirect still happens. An expired session shows only a message and does not navigate.
     */
    fun invalidateSession(activity: Activity, isSessionExpired: Boolean) {
        // clear preferences if your app has stored any user specific data.
        performPreLogoutAction(activity)

        try {
            HippoConfig.clearHippoData(activity)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (isSessionExpired)
            showLogoutMessageToUser(activity)
        else
            performLogoutAction(activity)
    }

    private fun performLogoutAction(activity: Activity) {
        // start onboard screen activity and clear all activities from stack
        val extras = Bundle()
        // Private marketplaces pass a "signature" extra of "Login" to the login screen.
        if (Dependencies.getConfig(activity).privateMarketplace)
            extras.putString("signature", "Login")

        val intent = Intent(activity.applicationContext, LoginSignUpActivity::class.java)
        intent.putExtras(extras)
        // Combining CLEAR_TASK with NEW_TASK drops every existing activity, so back cannot return
        // to signed-in screens.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intent)
        activity.finish()
        // Calling this right after finish applies the slide animations to this transition.
        activity.overridePendingTransition(R.anim.left_in, R.anim.right_out)

    }

    private fun showLogoutMessageToUser(activity: Activity) {
        // check if current activity is LoginSignUpActivity, if yes then return without showing
        // the message as we are already in LoginSignUpActivity screen.
        if (activity is LoginSignUpActivity)
            return
        val message = activity.getString(R.string.please_re_login_session_expired)
        Utils.snackBar(activity, message, 0)
    }

    /**
     * helper method to have actions to be performed before logout.
     */
    fun performPreLogoutAction(activity: Activity) {
        // Empty strings overwrite the stored person id, Hippo id and token, and a default
        // CustomerProfileData replaces the saved profile.
        Dependencies.savePersonId(activity, "")
        Dependencies.saveHippoId(activity, "")
        Dependencies.saveSessionToken(activity, "")

        val profileData = CustomerProfileData().apply {
        }
        Dependencies.saveProfileData(activity, profileData)
    }

}
