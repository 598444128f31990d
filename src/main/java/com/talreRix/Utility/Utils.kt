/*
 * Offers app-wide helpers: snackbars, keyboard control, unit conversion, text checks, saving the
 * signed-in customer, starting the chat SDK, payments, distance labels, bitmap drawing, analytics
 * events and locale forcing. Most methods stand alone, but two flows chain several of them. For
 * payment, PrePaymentOpen calls getPaymenthMethod, which refills the shared paymentMethodSupported
 * list and then shows PaymentOptionFragment; the chosen gateway goes to getPreCheckApi, which gets
 * a transaction id from the server and opens the SDK payment view. initializeHippo configures
 * HippoConfig, and the chat helpers then read the singleton it sets up. The last-click time is the
 * only other shared state.
 */
package com.talreRix.Utility

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.SystemClock
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.util.Patterns
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.sydedex.AdditionalInfo
import com.sydedex.CaptureUserData
import com.sydedex.ChatByUniqueIdAttributes
import com.sydedex.HippoColorConfig
import com.sydedex.HippoConfig
import com.sydedex.HippoConfigAttributes
import com.sydedex.HippoInitCallback
import com.sydedex.HippoNotificationConfig
import com.sydedex.HippoPrePaymentBuilder
import com.sydedex.PrePaymentCallBack
import com.sydedex.activity.FuguChatActivity
import com.sydedex.database.CommonData
import com.sydedex.model.FuguConversation
import com.sydedex.model.payment.AddedPaymentGateway
import com.sydedex.utils.StringUtil
import com.briteren.BriteRenConfig
import com.mukesh.countrypicker.Country
import com.talreRix.R
import com.talreRix.activity.MyBookingActivity
import com.talreRix.appdata.Constants
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.fragments.PaymentOptionFragment
import com.talreRix.listeners.OnHippoLogin
import com.talreRix.listeners.OnUnreadCount
import com.talreRix.models.BaseModel
import com.talreRix.models.CustomerDetail.CustomerData
import com.talreRix.models.CustomerDetail.CustomerModel
import com.talreRix.models.TransactionResponse
import com.talreRix.models.product.ProductDescription
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

import java.io.File
import java.util.HashMap
import java.util.Locale

import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin

/**
 * Every member sits in the companion object, so callers use Utils.name with no instance, and the
 * mutable fields below are shared by every caller in the process.
 */
class Utils {
    companion object {
        /**
         * Milliseconds, compared against SystemClock.elapsedRealtime() differences in
         * preventMultipleClicks.
         */
        private const val MULTIPLE_CLICK_THRESHOLD = 500
        private const val EMPTY_STRING = ""
        /**
         * Time of the last click that preventMultipleClicks accepted; it starts at 0, so the first
         * call after launch always passes.
         */
        private var mLastClickTime: Long = 0
        private var TAG = "Utils"
        const val REQUEST_BODY = "Request Body :: "
        /**
         * Shared gateway list: getPaymenthMethod clears and refills it on each fetch, and
         * PrePaymentOpen hands this same instance to PaymentOptionFragment, so a later fetch also
         * changes what an open fragment holds.
         */
        val paymentMethodSupported =ArrayList<AddedPaymentGateway>()


        /**
         * Shows a long failure-styled snackbar on the given view with centered white text and up
         * to five lines; unlike the typed overload, it does not post itself to the UI thread.
         */
        fun snackBar(context : Context, message: String, view : View) {

            val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
            val textView: TextView = snackbar.view.findViewById(R.id.snackbar_text)
            textView.typeface = Font.getMedium(context)
            textView.gravity = Gravity.CENTER_HORIZONTAL
            textView.setTextColor(ContextCompat.getColor(context, R.color.white))
            textView.maxLines = 5
            snackbar.view.setBackgroundColor(ContextCompat.getColor(context,R.color.snackbar_bg_color_failure))
            snackbar.show()
        }


        /**
         * Anchors the snackbar to the activity's decor view and picks the background from
         * snackBarType through the four-argument overload.
         */
        fun snackBar(activity: Activity, message: String, snackBarType: Int) {
            val window = activity.window
            val decorView = window.decorView
            snackBar(activity, message, decorView, snackBarType)
        }

        /**
         * Routes to the Context overload with the decor view, so it always uses the failure
         * background; any exception, such as a window not yet attached, is printed and swallowed.
         */
        @SuppressLint("NewApi")
        fun snackBar(activity: Activity, message: String) {
            try{
                val window = activity.window
                val decorView = window.decorView
                snackBar(activity, message,decorView)
            }catch (e : Exception){
                e.printStackTrace()
            }

        }
        /**
         * Builds a folder under the external storage root, in a fixed app folder and then the
         * subfolder given by type.directory, and creates the missing levels; any exception returns
         * null instead of a File.
         */
        fun getDirectory(type: Constants.FileType): File? {
            try {
                val mediaStorageDir = File(
                    Environment.getExternalStorageDirectory().toString() + File.separator + "Diet Buddy" + File.separator + type.directory
                )
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs()
                }
                return mediaStorageDir
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }

        }
        /**
         * A null activity makes this a no-op; the snackbar is built inside runOnUiThread, so it
         * can be called from background callbacks.
         */
        fun snackBar(activity: Activity?, message: String, view: View, snackBarType: Int) {
            if (activity == null) return
            try {
                activity.runOnUiThread {
                    val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
                    val textView: TextView = snackbar.view.findViewById(R.id.snackbar_text)
                    textView.typeface = Font.getMedium(activity)
                    textView.gravity = Gravity.CENTER_HORIZONTAL
                    textView.setTextColor(ContextCompat.getColor(activity, R.color.white))
                    snackbar.view.setBackgroundColor(
                        ContextCompat.getColor(
                            activity,
                            if (snackBarType == 1) R.color.snackbar_bg_color_success else R.color.snackbar_bg_color
                        )
                    )
                    snackbar.show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Needs a focused view with a window token; without one there is no window to dismiss the
         * keyboard from, so it returns quietly.
         */
        fun hideSoftKeyboard(activity: Activity) {
            if (activity.currentFocus == null || activity.currentFocus!!
                    .windowToken == null
            ) {
                return
            }
            val manager: InputMethodManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Hides first with flag 0 and then again with HIDE_NOT_ALWAYS, both against the
            // focused view's token.
            manager.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, 0)
            manager.hideSoftInputFromWindow(
                activity.currentFocus!!.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }

        /**
         * Uses the given view's token instead of the current focus, so it works when nothing has
         * focus; failures are printed and ignored.
         */
        fun hideSoftKeyboard(activity: Activity, view: View) {
            try {
                val manager: InputMethodManager =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                manager.hideSoftInputFromWindow(view.windowToken, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * With an EditText it hides by that field's token; with null it sets the window's soft
         * input mode instead, so context must then be an Activity or the cast throws.
         */
        fun hideKeyboard(context: Context, editText: EditText?) {
            if (editText != null) {
                val imm: InputMethodManager =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(editText.windowToken, 0)
            } else {
                (context as Activity).window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            }
        }

        /**
         * toggleSoftInput flips the IME state for the whole window, so if the keyboard is already
         * up this call hides it.
         */
        fun showSoftKeyboard(
            activity: Activity,
            view: View
        ) {
            try {
                val manager =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                manager.toggleSoftInput(
                    InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        fun setOnClickListener(clickListener: View.OnClickListener, vararg views: View) {
            for (v in views) v.setOnClickListener(clickListener)
        }

        /**
         * Rounds by adding 0.5 but keeps a Float; for example 10 dp at density 2.0 gives 20.5, and
         * callers truncate it when they need whole pixels.
         */
        fun convertDpToPx(context: Context, dp: Int): Float {
            return dp * context.resources.displayMetrics.density + 0.5f
        }

        /**
         * Divides by densityDpi over 160 (DENSITY_DEFAULT); for example 30 px at 480 dpi gives 30
         * / 3 = 10 dp.
         */
        fun convertPixelsToDp(
            context: Context,
            px: Float
        ): Float {
            val resources: Resources = context.resources
            val metrics: DisplayMetrics = resources.displayMetrics
            return px / (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
        }

        fun setVisibility(visibility: Int, vararg v: View) {
            for (view in v) {
                view.visibility = visibility
            }
        }

        /**
         * Returns true and records the time only when at least 500 ms have passed since the last
         * accepted click; for example clicks at 1000 ms and 1300 ms give true then false, and a
         * click at 1600 ms passes again.
         */
        fun preventMultipleClicks(): Boolean {
            Log.e(
                "TimeDifference",
                "TimeDifference :" + (SystemClock.elapsedRealtime() - mLastClickTime)
            )
            if (SystemClock.elapsedRealtime() - mLastClickTime < MULTIPLE_CLICK_THRESHOLD) {
                return false
            }
            mLastClickTime = SystemClock.elapsedRealtime()
            return true
        }

        /**
         * Null is rejected before matching; otherwise the whole string must match the platform
         * email pattern.
         */
        fun isEmailValid(email: String?): Boolean {
            return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches()
        }


        /**
         * Picks the first usable value: null falls back to alternative or "", and the literal text
         * "null" or an empty string falls back through assign(alternative), so ("null", "[]")
         * returns "" and ("", "x") returns "x".
         */
        fun assign(
            assignable: String?,
            alternative: String?
        ): String {
            if (assignable == null) {
                return alternative ?: EMPTY_STRING
            } else if (assignable == "null" || assignable.isEmpty()) {
                return assign(alternative)
            }
            return assignable
        }

        /**
         * Turns null and the literal "[]" (any case) into ""; any other value, even an empty
         * string, comes back unchanged.
         */
        fun assign(assignable: String?): String {
            return if (assignable == null || assignable.equals("[]", ignoreCase = true)) EMPTY_STRING else assignable
        }

        /**
         * Serializes the object with a fresh Gson and logs it at info level; serialization errors
         * are printed and swallowed.
         */
        fun logRequestBody(`object`: Any) {
            try {
                Log.i(TAG, REQUEST_BODY + Gson().toJson(`object`))
            } catch (t: Exception) {
                t.printStackTrace()
            }
        }

        /**
         * Checks the trimmed text and, when it is empty, focuses the field through setErrorOn
         * before returning true.
         */
        fun isEmpty(EditText: EditText): Boolean {
            return isEmpty(EditText, "")
        }

        fun isEmpty(list : List<Any>?) : Boolean{
            return list == null || list.isEmpty()
        }

        fun isEmpty(mString : String?) : Boolean{
            return mString == null || mString.isEmpty()
        }

        private fun isEmpty(EditText: EditText, message: String): Boolean {
            return if (get(editText = EditText).isEmpty()) {
                setErrorOn(EditText, message)
                true
            } else {
                false
            }
        }

        fun get(textView: TextView): String {
            return textView.text.toString()
        }

        /**
         * Trims every char up to ' ', which covers spaces and control characters; a null field or
         * null text gives "".
         */
        fun get(editText: EditText?): String {
            return editText?.text?.toString()?.trim { it <= ' ' } ?: ""
        }

        /**
         * Passes a null separator, so the fields' trimmed texts are joined with nothing between
         * them.
         */
        fun get(vararg editTexts: EditText?): String {
            return get(null as String?, *editTexts)
        }

        /**
         * Each field's text is preceded by the separator, and the first separator match is then
         * removed so nothing leads; for example ", " with "a" and "b" builds ", a, b" and returns
         * "a, b".
         */
        private fun get(
            separator: String?,
            vararg editTexts: EditText?
        ): String {
            var separator: String? = separator
            val stringBuilder = java.lang.StringBuilder(EMPTY_STRING)
            separator = separator ?: EMPTY_STRING
            for (editText in editTexts) {
                stringBuilder.append(separator)
                stringBuilder.append(get(editText))
            }
            // The separator is treated as a regex here, so characters such as "." or "|" would
            // match more than themselves.
            return stringBuilder.toString().replaceFirst(separator.toRegex(), "")
        }


        /**
         * Only moves focus to the field; message is not applied to the view.
         */
        fun setErrorOn(
            EditText: EditText,
            message: String
        ) {
            EditText.requestFocus()
        }

        private fun setErrorOn(EditText: EditText) {
            setErrorOn(EditText, "")
        }


        /*
       * Save locally Current User information .
       * */
        fun saveCustomerInfo(context: Context, customerModel: CustomerModel) {
            Dependencies.saveCustomerInfo(context, customerModel)
            val data : CustomerData ?= customerModel.data
            Dependencies.saveSessionToken(context, data?.sessionToken)
            Dependencies.savePersonId(context, data?.personId)
            Dependencies.saveHippoId(context, data?.hippoId)
            // Kotlin's toString on a null Boolean gives the text "null", so the subscription entry
            // is "true", "false" or "null".
            Dependencies.savehasSubscription(context,data?.hasSubscriptionPlans.toString())
        }
        /**
         * Takes the ids and token from getUserData() but the subscription flag from data, so the
         * two sources of the model must both be filled for a full save.
         */
        fun saveUserInfo(context: Context, customerModel: CustomerModel) {
            val userData = customerModel.getUserData()
            Dependencies.savePersonId(context, userData?.personId)
            Dependencies.saveHippoId(context, userData?.hippoId)
            Dependencies.saveSessionToken(context, userData?.sessionToken)
            val data = customerModel.data
            Dependencies.savehasSubscription(context,data?.hasSubscriptionPlans.toString())

        }



        /**
         * Reads the dial code of the SIM's country; if the lookup fails or returns null, the cast
         * or call throws and "+91" is returned.
         */
        fun getCountryDialCode(activity: Activity):String{
            return try{
                val countryCode = Country.getCountryFromSIM(activity) as Country
                countryCode.dialCode
            }catch (e:Exception){
                "+91"
            }
        }


        /**
         * Setting window.statusBarColor needs API 21, so older devices keep their default bar
         * color.
         */
        fun setStatusBarColor(activity: Activity, color: Int) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = activity.window
                window.statusBarColor = color
            }
        }

        /**
         * Connected means Wi-Fi or mobile data reports CONNECTED; any exception in the lookup
         * counts as offline.
         */
        fun internetCheck(context: Context): Boolean {
            return try {
                val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val wifiNetwork = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                // Wi-Fi Connection, otherwise Mobile Data Connection
                (wifiNetwork.state == NetworkInfo.State.CONNECTED ||
                        manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).state == NetworkInfo.State.CONNECTED)
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }

        fun getConnectionType(context: Context) {
        }

        /**
         * Uppercases the whole string and keeps only its first char, then adds the rest as is; for
         * example "hello" becomes "Hello".
         */
        fun toFirstLetterUppercase(string :String?) : String{
            return string!!.toUpperCase()[0]+string.substring(1,string.length)
        }


         /**
          * Uses the platform dip conversion and truncates toward zero; for example 10.5 dp at
          * density 2.0 gives 21.
          */
         fun dpToPx(context: Context, dpValue: Float): Int {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.resources.displayMetrics).toInt()
        }



        /**
         * context must be an Activity, because initHippoConfig receives it cast; the callbacks
         * forward login success or error to nHippoLogin when it is given.
         */
        fun initializeHippo(context: Context, listener: OnUnreadCount?, nHippoLogin: OnHippoLogin?, progressLoader: Boolean) {
            val data = Dependencies.getCustomerInfo(context)
             val userData: CustomerData? = data?.data ?:null
            var captureUserData: CaptureUserData? =null

            // A stored chat id together with saved customer data gives an identified user;
            // otherwise the user is anonymous and keyed by the device's ANDROID_ID with blank
            // name, email and phone.
            if(( Dependencies.getHippoID(context)).toString().length > 0 && userData != null){
                captureUserData = CaptureUserData.Builder()
                    .setLang(Dependencies.getLocale(context))
                    .fetchBusinessLang(true)
                    .fullName(userData.givenName)
                    .userUniqueKey(Dependencies.getHippoID(context))
                    .email(userData.email)
                    .phoneNumber(
                        userData.phoneNumber)
                    .build()
            }else{
                val androidId = Settings.Secure.getString(
                    context.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
                captureUserData = CaptureUserData.Builder()
                            .setLang(Dependencies.getLocale(context))
                            .fetchBusinessLang(true)
                            .fullName("")
                            .userUniqueKey(androidId)
                            .email("")
                            .phoneNumber("")
                            .build()

            }




            // Options for the chat screens: a channel pager, payment methods marked as fetched, an
            // empty-list message, feedback replies and an empty-chat button, with new-chat
            // creation off.
            val additionalInfo = AdditionalInfo.Builder()
                .hasChannelPager(true)
                .prePaymentMethodFetched(true)
                .setEmptyChannelList("No Consultation Yet!")
                .replyOnFeedback(true)
                .showEmptyChatBtn(true)
                .hasCreateNewChat(false)
                .build()

            val hippoConfigAttributes = HippoConfigAttributes.Builder()
                .setAppType(Keys.DeviceConst.APP_TYPE)
                .setAppKey(Dependencies.getConfig(context).appSecretKey)
                .setCaptureUserData(captureUserData)
                .setEnvironment(Keys.DeviceConst.HIPPO_SERVER)
                .setProvider("com.diet.customer.provider")
                .setShowLog(true)
                .setUnreadCount(false)
                .setDeviceToken(Dependencies.getFcmToken(context))
                .setAdditionalInfo(additionalInfo)
            // The profile image is sent only when present and not equal to the fixed missing-image
            // path.
            if (userData != null && !TextUtils.isEmpty(userData.image)) {
                if (userData.image != "/images/original/missing.png") {
                    hippoConfigAttributes.setImagePath(userData.image)
                }
            }

            val hippoColorConfig = HippoColorConfig.Builder()
            // The tab indicator and the send button take the same color resource.
            hippoColorConfig.hippoSelectedTabIndicatorColor(context.resources.getString(R.color.hippo_send_btn))
            hippoColorConfig.hippoSendBtnBg(context.resources.getString(R.color.hippo_send_btn))

            hippoConfigAttributes.setColorConfig(hippoColorConfig.build())

            hippoConfigAttributes.setDeepLinks(HashMap())
            hippoConfigAttributes.setAppKey(Dependencies.getConfig(context).appSecretKey)
            hippoConfigAttributes.setAppType(Keys.DeviceConst.APP_TYPE)
            hippoConfigAttributes.build()
            // Set on HippoConfig before initHippoConfig runs, so the loader flag is in place for
            // this start-up.
            HippoConfig.progressLoader = progressLoader
            val attributes = hippoConfigAttributes.build()
            Log.d("HiipoConfig", hippoConfigAttributes.toString())
            HippoConfig.initHippoConfig(context as Activity, attributes, object : HippoInitCallback {
                override fun onPutUserResponse() {
                    nHippoLogin?.onLoginListener()
                    try{
                        // After the user is registered, pending push data from
                        // Dependencies.getBundle() is handed to the SDK; any failure there is
                        // swallowed, so login still counts as done.
                        HippoNotificationConfig.handleHippoPushNotification(context, Dependencies.getBundle())
                    }catch (e:Exception){
                    }

                }
                override fun onErrorResponse() {
                    nHippoLogin?.onErrorListener()
                }

                override fun hasData() {

                }

            })

            // These SDK settings run right after initHippoConfig is called, without waiting for
            // its callbacks.
            BriteRenConfig.getInstance().setCallBackListener()
            HippoConfig.getInstance().isChatScreenBackBtnRequired(true)
            HippoConfig.getInstance().setTitle(context.getString(R.string.myconversation))
            BriteRenConfig.getInstance().setBriteRenPushIcon(R.mipmap.ic_notif)
        }

        /**
         * Hands the transaction id and image to the SDK's group-call join on the given activity.
         */
        fun joinSession(context: Activity, transactionId: String, imageUrl: String){
            HippoConfig.getInstance().joinGroupCall(context, transactionId, imageUrl)
        }

        /**
         * Runs only when CommonData holds updated details with data; it opens the single channel
         * for this transaction id with the given user key and tag "New Conversation", and adds an
         * agent email only when it is non-empty.
         */
        fun openChat(transactionId: String, otherUserID: String, email: String){
            if(CommonData.getUpdatedDetails() != null){
                val details = CommonData.getUpdatedDetails()
                if (details.data != null) {
                    val tagList = ArrayList<String>()
                    tagList.add("New Conversation")
                    val attributes = ChatByUniqueIdAttributes.Builder()
                    attributes.setTransactionId(transactionId)
                    attributes.setUserUniqueKey(otherUserID)
                    attributes.setTags(tagList)
                    if(email.isNotEmpty()){
                        attributes.setAgentEmail(email)
                    }
                    attributes.setInsertBotId(true)
                    attributes.setSingleChannelTransactionId(true)
                    val chatByUniqueIdAttributes = attributes.build()
                    HippoConfig.getInstance().openChatByUniqueId(chatByUniqueIdAttributes)

                }
            }

        }

        /**
         * Builds a FuguConversation for the support label from the SDK's current user, passes it
         * as JSON in the "conversation" extra, and skips the start if the activity is finishing.
         */
        fun openHelpChannel(mActivity : Activity) {
            mActivity?.let { activity ->
                val intent = Intent(activity, FuguChatActivity::class.java)
                val conversation = FuguConversation()
                conversation.labelId = Keys.DeviceConst.LABEL_ID
                conversation.label = ""
                conversation.setOpenChat(true)
                val userData = HippoConfig.getInstance().userData
                conversation.userName = (StringUtil.toCamelCase(userData.fullName))
                conversation.setUserId(userData.userId)
                conversation.enUserId = (userData!!.enUserId)
                intent.putExtra("conversation", Gson().toJson(conversation, FuguConversation::class.java))
                if(mActivity.isFinishing != true)
                {
                    activity.startActivity(intent)
                }

            }
        }


        /**
         * Like openChat, but the user key comes from the SDK's current user, and the transaction
         * id is sent only when positive, else "" (for example null or 0 gives "").
         */
        fun createChat(mContext: Context?, authorEmail: String?, transactionId:Int?){
            if(CommonData.getUpdatedDetails() != null){
                val details = CommonData.getUpdatedDetails()
                if (details.data != null) {
                    val tagList = ArrayList<String>()
                    tagList.add("New Conversation")
                    val attributes = ChatByUniqueIdAttributes.Builder()
                    if(transactionId != null && transactionId > 0 ){
                        attributes.setTransactionId(transactionId.toString())
                    }else{
                        attributes.setTransactionId("")
                    }
                    val userData = HippoConfig.getInstance().userData
                    attributes.setUserUniqueKey(userData.getUserUniqueKey())
                    attributes.setTags(tagList)
                    attributes.setInsertBotId(true)
                    attributes.setSingleChannelTransactionId(true)
                    if(!TextUtils.isEmpty(authorEmail)){
                        attributes.setAgentEmail(authorEmail)
                    }
                    val chatByUniqueIdAttributes = attributes.build()
                    HippoConfig.getInstance().openChatByUniqueId(chatByUniqueIdAttributes)
                }
            }
        }


        /**
         * activity must not be null. For a logged-out user nothing is fetched and onReceived never
         * runs, so callers waiting on it see nothing.
         */
        fun getPaymenthMethod(activity: Activity? , currency : String, onReceived: (() -> Unit)? = null) {
            if (Dependencies.isUserLogin(activity!!)) {
                HippoConfig.getInstance().getPaymentMethods(activity, object : PrePaymentCallBack {
                    override fun onMethodReceived(prepaymentList: List<AddedPaymentGateway>) {
                        Companion.paymentMethodSupported.clear()
                        Log.v("List", "Data = "+ Gson().toJson(prepaymentList))
                        for(gateway  in prepaymentList){
                            // The gateway stays only if its allowed currencies contain the
                            // uppercased code, so "inr" matches a gateway listing "INR".
                            if(gateway.getCurrencyallowed().contains(currency.toUpperCase())) Companion.paymentMethodSupported.add(gateway)
                        }
                        onReceived?.invoke()
                    }

                    // Success opens the bookings screen, and failure shows a snackbar with type 0,
                    // the non-success color.
                    override fun onPaymentSuccess() {
                        Transition.startActivity(activity, MyBookingActivity::class.java)
                    }

                    override fun onPaymentfailed() {
                        snackBar(activity,"Payment Fail", 0)
                    }

                })
            }
        }

        /**
         * activity must be an AppCompatActivity; otherwise the cast throws and is caught, so no
         * options appear. The options fragment is shown only after the gateway list for the
         * product's currency arrives.
         */
        fun PrePaymentOpen(activity: Activity?,  productDescription: ProductDescription ,  listingId  : Int?){

                try{

                    val manager = (activity as AppCompatActivity).getSupportFragmentManager()
                    // The options show once the gateways for this currency have come
                    getPaymenthMethod(activity , productDescription.currency) {
                        val paymentOptionFragment = PaymentOptionFragment(Companion.paymentMethodSupported)
                        paymentOptionFragment.show(manager,"")
                        paymentOptionFragment.selectionCallBack(object : PaymentOptionFragment.paymentSelectionCallBack{
                            override fun paymentSelect(selected: AddedPaymentGateway) {
                                // The selected gateway's id starts the server checkout for this
                                // product.
                                getPreCheckApi(activity, productDescription, selected.getGatewayId()!!)
                            }
                        })
                    }
                }catch (e : Exception){
                    e.printStackTrace()
                }
            }

        /**
         * Formats whole meters by the marketplace unit: "metric" gives km (2500 gives "2.5 km"),
         * "imperial" divides by 1609.344 for miles, and any other or missing unit gives "".
         */
        fun getDistanceIn(context : Context, distanceinmeter : Int) : String {
            when(Dependencies.getConfig(context).marketplaceConfigurations?.distanceUnit){
                "metric" -> {
                    return (distanceinmeter/1000.0).toFloat().toString().plus(" ").plus("km")
                }
                "imperial" -> {
                    return ((distanceinmeter/1609.344)).toFloat().toString() + " " + context.getString(R.string.miles)
                }
                else -> {
                    return ""
                }
            }
        }

        // Great-circle distance by the spherical law of cosines
        fun getDistance(context : Context,lat1: Double, lng1: Double, lat2: Double, lng2: Double): String {
            return when (Dependencies.getConfig(context).marketplaceConfigurations?.distanceUnit){
                "metric" -> {
                    (rad2deg(acos((sin(deg2rad(lat1))* sin(deg2rad(lat2))+ cos(deg2rad(lat1))* cos(deg2rad(lat2))
                            * cos(deg2rad(lng1 - lng2)))))* 60* 1.1515* 1.609344).toString().plus(" ").plus("km")
                }
                "imperial" -> {
                    (rad2deg(acos((sin(deg2rad(lat1))* sin(deg2rad(lat2))+ cos(deg2rad(lat1))* cos(deg2rad(lat2))
                            * cos(deg2rad(lng1 - lng2)))))* 60* 1.1515).toString().plus(" ").plus("Miles")
                }
                else -> {
                     ""
                }
            }

        }

        /**
         * Uses the custom slot price when custom slot pricing is on, else the normal price. It
         * sends the session token, person id, listing id and price to instantCheckOut; a null
         * person id or listing id throws before the call.
         */
        private fun getPreCheckApi(mContext : Activity?, detailData: ProductDescription, gatewayId: Int){
            val pricePerUnit =  if(detailData.customSlotPricingEnabled) detailData.customePriceInDecimals else detailData.priceInDecimals
            val params = CommonParams.Builder()
            params.add("session_token", Dependencies.getSessionToken(mContext!!))
                .add("person_id", Dependencies.getCustomerInfo(mContext)?.data?.personId!!)
                .add("listing_id", detailData.listingId!!)
                .add("price", pricePerUnit)
                .build()
            RestClient.getApiInterface(mContext).instantCheckOut(params.map).enqueue(object : ResponseResolver<BaseModel>(mContext, true, true) {
                // The transaction id from the response ties the SDK payment view to this checkout,
                // so that view opens only after the server call succeeds.
                override fun success(baseModel: BaseModel) {
                    Log.e("transactionId===", baseModel.toResponseModel(TransactionResponse::class.java).transactionId)
                    val prePaymentBuilder = HippoPrePaymentBuilder.Builder()
                        .paymentGatewayId(gatewayId)
                        .amount(pricePerUnit)
                        .currency(detailData.currency)
                        .currencySymbol(detailData.currencySymbol)
                        .transactionId(baseModel.toResponseModel(TransactionResponse::class.java).transactionId)
                        .description("Payment for"+detailData.title)
                        .title(detailData.title)
                        .message("payment")
                        .build()

                    HippoConfig.getInstance().openPrePaymentView(mContext, prePaymentBuilder)
                }
                override fun failure(error: APIError) {

                }
            })
        }

        private fun deg2rad(deg: Double): Double {
            return deg * Math.PI / 180.0
        }

        private fun rad2deg(rad: Double): Double {
            return rad * 180.0 / Math.PI
        }

        /**
         * Appends " *" to the title and colors only the asterisk red; EXCLUSIVE_EXCLUSIVE keeps
         * text inserted at either edge of the span from taking the color.
         */
        fun setAsterRistikMark(text : TextView, title : String){
            val span =SpannableStringBuilder()
            span.append(title)
            span.append(" ")
            val start = span.length
            span.append("*")
            val end = span.length
            span.setSpan(
                ForegroundColorSpan(Color.RED),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            text.text = span
        }

        /**
         * Paints a rounded rectangle of the bitmap's size, then draws the bitmap with SRC_IN, so
         * only the pixels inside the rounded shape survive and the corners stay transparent;
         * pixels is the corner radius.
         */
        fun getRoundedCornerBitmap(bitmap: Bitmap, pixels: Int): Bitmap {
            val output = Bitmap.createBitmap(
                bitmap.width,
                bitmap.height, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(output)
            val color = -0xbdbdbe
            val paint = Paint()
            val rect = Rect(0, 0, bitmap.width, bitmap.height)
            val rectF = RectF(rect)
            val roundPx = pixels.toFloat()
            paint.isAntiAlias = true
            // Clears the output to fully transparent first, so the cut-off corners have alpha 0.
            canvas.drawARGB(0, 0, 0, 0)
            paint.color = color
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(bitmap, rect, rect, paint)
            return output
        }

        /**
         * Draws the drawable at its intrinsic size into an ARGB_8888 bitmap. A drawable with no
         * intrinsic size, which reports -1, makes Bitmap.createBitmap throw. Before API 21 the
         * drawable is wrapped and mutated.
         */
        fun getBitmapFromVector(
            context: Context,
            @DrawableRes vectorDrawableResourceId: Int
        ): Bitmap {
            val vectorDrawable: Drawable = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                DrawableCompat.wrap(ContextCompat.getDrawable(context, vectorDrawableResourceId)!!).mutate()
            } else {
                ContextCompat.getDrawable(context, vectorDrawableResourceId)!!
            }
            val bitmap: Bitmap = Bitmap.createBitmap(
                vectorDrawable.intrinsicWidth,
                vectorDrawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            vectorDrawable.setBounds(0, 0, canvas.width, canvas.height)
            vectorDrawable.draw(canvas)
            return bitmap
        }

        /**
         * The tint is set on the wrapper, so callers must use the returned drawable; mutate() is
         * not called, so drawables that share state with the input may take the tint too.
         */
        fun tintDrawable(drawable: Drawable, color: Int): Drawable {
            var wrapper: Drawable = DrawableCompat.wrap(drawable)
            DrawableCompat.setTint(wrapper, color)
            return wrapper
        }

       /**
        * Logs the standard SELECT_CONTENT event with item id, item name and content type as its
        * parameters.
        */
       fun  firebaseEvent(context: Context, item_id : String, item_name : String, content_type : String){
           val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
           val bundle = Bundle()
           bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item_id)
           bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item_name)
           bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, content_type)
           mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
        }

        /**
         * True for whole finite values, such as 3.0; 3.5 gives false, infinity fails isInfinite,
         * and NaN fails the equality check.
         */
        fun isInteger(input: Double): Boolean {
            return input == Math.floor(input) && !input.isInfinite()
        }

        /**
         * A language containing "-", such as "en-US", is split into Locale("en", "US"). The locale
         * is then written into both the app's and the system's resource configuration, and into
         * the JVM default.
         */
        fun forceLocale(context: Context, locale: Locale) {
            var locale = locale
            val lang = locale.language
            if (lang.contains("-")) {
                val languageParts = lang.split("-".toRegex()).toTypedArray()
                locale = Locale(languageParts[0], languageParts[1])
            }
            val res = context.resources
            val config = res.configuration
            updateConfiguration(config, locale)
            res.updateConfiguration(config, res.displayMetrics)
            val system = Resources.getSystem()
            val systemConfig = system.configuration
            updateConfiguration(systemConfig, locale)
            system.updateConfiguration(config, res.displayMetrics)
            Locale.setDefault(locale)
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        fun updateConfiguration(config: Configuration, locale: Locale) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(locale)
            } else {
                config.locale = locale
            }
        }

    }

}
