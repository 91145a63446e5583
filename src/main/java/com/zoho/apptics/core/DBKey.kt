package com.zoho.apptics.core

import android.util.Base64
import com.zoho.apptics.core.di.AppticsCoreGraph
import java.security.SecureRandom

/**
 * The key of the SDK's database: 32 random bytes made on first use and kept in the core
 * preferences ("apptics-core"), so every later start reads the same key.
 */
class DBKey {

    val key: String by lazy {
        val preferences = AppticsCoreGraph.corePreference
        preferences.getString(PREF_KEY, null) ?: run {
            val bytes = ByteArray(32)
            SecureRandom().nextBytes(bytes)
            Base64.encodeToString(bytes, Base64.NO_WRAP).also {
                preferences.edit().putString(PREF_KEY, it).apply()
            }
        }
    }

    private companion object {
        const val PREF_KEY = "dbKey"
    }
}
