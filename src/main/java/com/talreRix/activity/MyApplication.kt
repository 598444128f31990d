/*
 * Application entry point that starts the chat/call library layer (LibApp) and receives its
 * callbacks through CallData. Most callbacks have empty bodies, so those events are dropped. Both
 * call-click callbacks are forwarded to BriteRenConfig. onCreate registers the lifecycle callback
 * and the BriteRen listener before the base onCreate runs. It then sets up Paper storage, forces
 * the light theme, enables Crashlytics and installs a default font through ViewPump.
 */
package com.talreRix.activity

import android.content.Context

import androidx.appcompat.app.AppCompatDelegate

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.sydedex.CallData
import com.sydedex.HippoConfig
import com.sydedex.LibApp
import com.sydedex.activity.HippoActivityLifecycleCallback
import com.briteren.BriteRenConfig
import com.talreRix.R

import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump
import io.paperdb.Paper

import org.json.JSONObject

open class MyApplication : LibApp(), CallData {


    /**
     * Empty body: analytics events reported by the library are not recorded.
     */
    override fun trackEvent(category: String?, action: String?, label: String?) {
    }

    override fun openDirectLink(
        context: Context?,
        roomId: String?,
        userName: String?,
        callType: String?,
        imagePath: String?,
        channelId: Long?,
        transactionId: String?,
        isAudioEnabled: Int,
        isVideoEnabled: Int
    ) {

    }

    override fun onNotificationReceived(context: Context?, data: JSONObject?) {
    }

    override fun openMainScreen() {
    }

    override fun screenOpened(screenName: String?) {
    }

    override fun onGroupNotificationReceived(context: Context?, data: JSONObject?) {
    }

    override fun networkStatus(status: Int) {
    }

    /**
     * Forwards to BriteRenConfig but always passes isAgentFlow = false and isAllowCall = true,
     * whatever the caller supplied.
     */
    override fun onCallBtnClick(
        context: Context?,
        callType: Int,
        channelId: Long?,
        userId: Long?,
        isAgentFlow: Boolean,
        isAllowCall: Boolean,
        fullname: String?,
        image: String?,
        myImagePath: String?
    ) {
        BriteRenConfig.getInstance().onCallClick(context,callType,channelId,userId,false,true,fullname,image,myImagePath)

    }

    override fun onExternalClick(
        context: Context?,
        callType: String?,
        userid: Long?,
        otherUserName: String?,
        fuguPeerChatParams: String?,
        otherUserImagePath: String?,
        myImagePath: String?
    ) {
    }

    override fun onConfNotificationReceived(context: Context?, data: JSONObject?) {
    }

    override fun leaveGroupCall(context: Context?, transactionId: String?) {
    }

    /**
     * Unlike onCallBtnClick, this passes isAgentFlow and isAllowCall through unchanged.
     */
    override fun onCallClick(
        context: Context?,
        callType: Int,
        channelId: Long?,
        userId: Long?,
        isAgentFlow: Boolean,
        isAllowCall: Boolean,
        fullname: String?,
        image: String?,
        myImagePath: String?
    ) {
        BriteRenConfig.getInstance().onCallClick(context,callType,channelId,userId,isAgentFlow,isAllowCall,fullname,image,myImagePath)

    }

    /**
     * Assigned in onCreate; reading it through getInstance before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mInstance: MyApplication

    override fun onCreate() {
        // Both registrations run before LibApp's onCreate, so the listener is in place when the
        // base class starts.
        HippoActivityLifecycleCallback.register(this)
        BriteRenConfig.getInstance().setCallBackListener(this)
        super.onCreate()
        Paper.init(this)
        // Forces the light theme app-wide, whatever the system dark-mode setting is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        mInstance = this

        HippoConfig.getInstance().setCallListener(this)
        BriteRenConfig.getInstance().setCallBackListener()
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        // Any exception from font setup is swallowed, and startup continues without the font
        // interceptor.
        try {
            ViewPump.init(
                ViewPump.builder()
                    .addInterceptor(
                        CalligraphyInterceptor(
                            CalligraphyConfig.Builder()
                                .setDefaultFontPath("font/avenirnext_medium.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()
                        )
                    )
                    .build()
            )
        } catch (e: Exception) {

        }
    }

    /**
     * Synchronized on this application object; it returns the reference stored during onCreate.
     */
    @Synchronized
    fun getInstance(): MyApplication {
        return mInstance
    }
}
