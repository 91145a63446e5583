package com.zoho.payload.encryptor.util

import android.app.Application
import com.zoho.payload.encryptor.EncryptedSharedPref

/**
 * Writes into the same encrypted store that EncryptedSharedPref reads, so a value saved here (the
 * server's public key, the client id's expiry) is found there.
 */
object PrefHelper {
    @JvmStatic
    fun saveValue(application: Application, key: String, value: String) {
        EncryptedSharedPref().getPreferences(application).edit().putString(key, value).apply()
    }

    @JvmStatic
    fun removeValue(application: Application, key: String) {
        EncryptedSharedPref().getPreferences(application).edit().remove(key).apply()
    }
}
