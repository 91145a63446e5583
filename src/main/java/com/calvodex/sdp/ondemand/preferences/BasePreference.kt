/*
 * Owns one SharedPreferences file, the typed delegates that subclasses use for their properties,
 * and the crypto those delegates call. Keys use deterministic AEAD, so a plain key always maps to
 * the same stored key and lookups find it; values use AEAD with the file name as associated data.
 * Both primitives come from CryptoUtil on first use and stay in transient fields until clearAll
 * drops them with the file's contents and every delegate's cache.
 */
package com.calvodex.sdp.ondemand.preferences

import android.content.Context
import android.content.SharedPreferences
import com.google.crypto.tink.Aead
import com.google.crypto.tink.DeterministicAead
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.preferences.crypto.CryptoUtil

abstract class BasePreference(
    val preferenceFileName: String
) {

    @Transient
    private var _aead: Aead? = null

    @Transient
    private var _daead: DeterministicAead? = null

    private val cryptoUtil = CryptoUtil

    /**
     * Builds the value primitive from CryptoUtil with fixed aliases and this file's name, then
     * keeps it so later calls reuse it.
     */
    private fun getAead() = _aead ?: synchronized(lock) {
        cryptoUtil.getAead(
            masterKeyAlias = "__servicedeskplus_security_crypto_master_key___",
            associatedData = preferenceFileName,
            valueKeysetAlias = "__servicedeskplus_security_crypto_encrypted_prefs_value_keyset__"
        ).also {
            _aead = it
        }
    }

    private fun getDaead() = _daead ?: synchronized(lock) {
        cryptoUtil.getDaead(
            masterKeyAlias = "__servicedeskplus_security_crypto_master_key___",
            associatedData = preferenceFileName,
            keyKeysetAlias = "__servicedeskplus_security_crypto_encrypted_prefs_key_keyset__"
        ).also {
            _daead = it
        }
    }

    abstract val shouldEncryptValue: Boolean

    /**
     * When true, every stored key is encryptKey's output, which must give the same text on each
     * call for reads to find earlier writes.
     */
    abstract val shouldEncryptKey: Boolean

    // Subclasses take the shared managers as delegates through the get...PreferenceManager() calls.
    private val booleanPreferenceManager = BooleanPreferenceManager()

    private val stringPreferenceManager = StringPreferenceManager()

    private val intPreferenceManager = IntPreferenceManager()

    private val longPreferenceManager = LongPreferenceManager()

    fun getBooleanPreferenceManager() = booleanPreferenceManager

    fun getStringPreferenceManager() = stringPreferenceManager

    fun getIntPreferenceManager() = intPreferenceManager

    fun getLongPreferenceManager() = longPreferenceManager

    /**
     * Opened on first access through the application context from AppDelegate, in private mode.
     */
    val prefs: Lazy<SharedPreferences> = lazy {
        AppDelegate.getInstance().applicationContext.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE)
    }

    private val lock = Any()

    /**
     * Runs under the lock so primitives are not rebuilt midway; the dropped primitives are built
     * again on next use. The caches must be reset, or delegates would keep returning values
     * removed from the file.
     */
    open fun clearAll() {
        synchronized(lock) {
            _aead = null
            _daead = null
            prefs.value.edit().clear().apply()
            booleanPreferenceManager.resetCache()
            stringPreferenceManager.resetCache()
            intPreferenceManager.resetCache()
            longPreferenceManager.resetCache()
        }
    }

    fun decryptKey(encryptedKey: String): String {
        return cryptoUtil.decryptDeterministically(
            daead = getDaead(),
            encryptedKey = encryptedKey,
            associatedData = preferenceFileName,
            errorMessage = "error while encrypting preference key"
        )
    }

    /**
     * Must get the same associated data used when encrypting; a different value makes decryption
     * fail.
     */
    fun decryptValue(encryptedValue: String, associatedData: String = preferenceFileName): String {
        return cryptoUtil.decrypt(
            aead = getAead(),
            encryptedValue = encryptedValue,
            associatedData = associatedData,
            errorMessage = "error while decrypting preference value"
        )
    }

    fun encryptKey(plainKey: String): String {
        return cryptoUtil.encryptDeterministically(
            daead = getDaead(),
            plainKey = plainKey,
            associatedData = preferenceFileName,
            errorMessage = "error while decrypting preference key"
        )
    }

    fun encryptValue(json: String, associatedData: String = preferenceFileName): String {
        return cryptoUtil.encrypt(
            aead = getAead(),
            json = json,
            associatedData = associatedData,
            errorMessage = "error while encrypting preference value"
        )
    }

}
