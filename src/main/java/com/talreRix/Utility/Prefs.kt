package com.talreRix.Utility

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * The app's key-value store over SharedPreferences. Strings, numbers and booleans are stored as
 * they are; any other object is stored as its Gson JSON and read back with getObject.
 */
class Prefs private constructor(context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    companion object {
        // Holding applicationContext keeps an Activity from being held. When it is null, context
        // itself is used.
        fun with(context: Context): Prefs = Prefs(context.applicationContext ?: context)
    }

    /**
     * A null value removes the key, so later reads give their default.
     */
    fun save(key: String, value: Any?) {
        val editor = preferences.edit()
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, Gson().toJson(value))
        }
        // apply writes to disk in the background. Reads right after already see the new value.
        editor.apply()
    }

    // With no stored value and a null default this gives "".
    fun getString(key: String, defaultValue: String?): String = preferences.getString(key, defaultValue) ?: ""

    /**
     * Throws ClassCastException when the key holds another type, such as a Long.
     */
    fun getInt(key: String, defaultValue: Int): Int = preferences.getInt(key, defaultValue)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)

    /**
     * Gives null, despite the non-null T, when nothing is stored under the key.
     */
    fun <T> getObject(key: String, classOfT: Class<T>): T = Gson().fromJson(preferences.getString(key, null), classOfT)

    fun contains(key: String): Boolean = preferences.contains(key)
}
