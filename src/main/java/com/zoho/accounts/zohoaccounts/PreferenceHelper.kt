package com.zoho.accounts.zohoaccounts

import android.content.Context
import android.content.SharedPreferences

/**
 * The SDK's own key-value store (a private SharedPreferences file, apart from the app's).
 */
object PreferenceHelper {
    private const val FILE_NAME = "iamoauth2sdk_prefs"

    @JvmStatic
    fun getSharedPreferences(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getString(context: Context, key: String): String? = getSharedPreferences(context).getString(key, null)

    @JvmStatic
    fun putString(context: Context, key: String, value: String?) {
        getSharedPreferences(context).edit().putString(key, value).apply()
    }

    /** Same store as getString; the migrations read values under this name. */
    @JvmStatic
    fun getValue(context: Context, key: String): String? = getString(context, key)

    @JvmStatic
    fun removeValue(context: Context, key: String) = removeKey(context, key)

    @JvmStatic
    fun removeKey(context: Context, key: String) {
        getSharedPreferences(context).edit().remove(key).apply()
    }
}
