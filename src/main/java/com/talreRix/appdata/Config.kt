/*
 * Picks the app's server endpoints from the AppMode enum and stores a mode name in Prefs under the
 * key "app_mode". The server URL comes from SetAppMode, while getCurrentAppModeName returns the
 * stored name, falling back to SetAppMode's name.
 */
package com.talreRix.appdata

import android.content.Context
import com.talreRix.Utility.Prefs

object Config {
    /**
     * The getter reads SetAppMode again on every access, so assigning SetAppMode changes the
     * default.
     */
    private val defaultAppMode: AppMode
        get() = SetAppMode

    var SetAppMode = AppMode.PANTHER

    // Always resolves from the compiled-in mode, not the stored preference
    fun getServerUrl(context: Context): String {

        return defaultAppMode.serverUrl

    }

    /**
     * This writes the same key as setAppMode.
     */
    fun setServerUrl(context: Context, appModeName: String) {
        Prefs.with(context).save("app_mode", appModeName)
    }

    fun setAppMode(context: Context, appModeName: String) {
        Prefs.with(context).save("app_mode", appModeName)
    }

    private fun getAppMode(context: Context): com.talreRix.appdata.Config.AppMode {

        // valueOf throws IllegalArgumentException when the stored string is not the exact name of
        // a constant.
        return com.talreRix.appdata.Config.AppMode.valueOf(getCurrentAppModeName(context))

    }

    fun getCurrentAppModeName(context: Context): String {
        return Prefs.with(context).getString("app_mode", defaultAppMode.name)
    }

    fun getZohoServerUrl(context: Context): String {
        return "https://ip.tracking.example:8000/"
    }

    /**
     * Each mode pairs an HTTPS base URL with a second string in mqttServerUrl.
     */
    enum class AppMode(val serverUrl: String,val mqttServerUrl:String) {

        PANTHER("https://admin.rental.example","PANTHER"),
        THEME_TEST("https://themetester.rental.example","THEME_TEST"),
        STAGING_SERVER("https://staging.rental.example/","Staging dad"),
        DEV_SERVER("https://devtest.rental.example/","Dev_test")
    }
}
