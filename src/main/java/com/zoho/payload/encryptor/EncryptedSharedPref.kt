/*
 * Opens the app's encrypted preference file, whose keys and values are encrypted under a master
 * key from the Android keystore, and reads string values from it by key.
 */
package com.zoho.payload.encryptor

import android.app.Application
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

class EncryptedSharedPref {
    /**
     * Cached per instance only, so each new EncryptedSharedPref opens the file again on its first
     * read.
     */
    private var preferences : SharedPreferences? = null

    fun getPreferences(context: Application): SharedPreferences{
        if(preferences == null) {
            preferences = try {
                val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
                EncryptedSharedPreferences.create(
                    "encrypted_prefs",
                    masterKeyAlias,
                    context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
                // The error is logged and then rethrown, so callers see the original failure and
                // nothing is cached.
                throw ex
            }
        }
        return preferences!!
    }

    fun getValue(application: Application?,key: String?): String?{
        val preferences = getPreferences(application!!)
        // Returns null when nothing is stored under the key.
        return (preferences as EncryptedSharedPreferences).getString(key,null)

    }
}
