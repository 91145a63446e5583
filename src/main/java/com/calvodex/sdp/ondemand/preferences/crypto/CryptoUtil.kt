package com.calvodex.sdp.ondemand.preferences.crypto

import android.content.Context
import android.security.keystore.KeyProperties
import app.crypto.functions.AeadCryptoOperation
import app.crypto.functions.CryptoDeferredOperation
import app.crypto.functions.CryptoStringAction
import app.crypto.functions.NestedCryptoAction
import com.google.crypto.tink.Aead
import com.google.crypto.tink.DeterministicAead
import com.google.crypto.tink.KeyTemplate
import com.google.crypto.tink.KeyTemplates
import com.google.crypto.tink.StreamingAead
import java.io.File
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * Entry point of the preference and file encryption: Tink keysets (kept in a preference file and
 * wrapped by an Android Keystore master key) and the encrypt/decrypt actions of this package.
 * Each call is deferred through the small function classes of app.crypto.functions and then run.
 */
object CryptoUtil {

    /**
     * Scheme of preference values: randomized AEAD.
     */
    enum class PrefValueEncryptionScheme(val keyTemplate: KeyTemplate) {
        AES256_GCM(KeyTemplates.get("AES256_GCM"))
    }

    /**
     * Scheme of preference keys: deterministic AEAD, so that an encrypted key can be looked up.
     */
    enum class PrefKeyEncryptionScheme(val keyTemplate: KeyTemplate) {
        AES256_SIV(KeyTemplates.get("AES256_SIV"))
    }

    private const val AES_GCM_TRANSFORMATION = "AES/GCM/NoPadding"

    /**
     * Registers Tink's primitives once per process.
     */
    private fun ensureTinkRegistered() {
        if (MasterKeys.isTinkRegistered.compareAndSet(false, true)) {
            try {
                InitTinkAction()
            } catch (e: Exception) {
                MasterKeys.isTinkRegistered.set(false)
                throw SecurityException("error while registering tink ${e.message}", e)
            }
        }
    }

    /**
     * Creates the Keystore master key under [masterKeyAlias] if it is not there yet.
     */
    @JvmStatic
    fun createKey(context: Context, masterKeyAlias: String) {
        if (!MasterKeys.keyExists(masterKeyAlias)) {
            CreateKeyAction(masterKeyAlias, context)()
        }
    }

    @JvmStatic
    fun removeKey(keyAlias: String) {
        RemoveKeyAction(keyAlias)()
    }

    fun getAead(masterKeyAlias: String, associatedData: String, valueKeysetAlias: String): Aead {
        ensureTinkRegistered()
        return resolveFromFunction(CryptoStringAction(valueKeysetAlias, associatedData, masterKeyAlias, 0)) as Aead
    }

    fun getDaead(masterKeyAlias: String, associatedData: String, keyKeysetAlias: String): DeterministicAead {
        ensureTinkRegistered()
        return resolveFromFunction(CryptoStringAction(keyKeysetAlias, associatedData, masterKeyAlias, 1)) as DeterministicAead
    }

    fun getStreamingAead(masterKeyAlias: String, preferenceName: String, keysetAlias: String): StreamingAead {
        ensureTinkRegistered()
        return resolveFromFunction(CryptoStringAction(keysetAlias, preferenceName, masterKeyAlias, 2)) as StreamingAead
    }

    fun encrypt(aead: Aead, json: String, associatedData: String, errorMessage: String): String {
        return computeFromFunction(AeadCryptoOperation(aead, json, associatedData, errorMessage)) as String
    }

    fun decrypt(aead: Aead, encryptedValue: String, associatedData: String, errorMessage: String): String {
        return computeFromFunction(AeadCryptoOperation(encryptedValue, aead, associatedData, errorMessage)) as String
    }

    fun encryptDeterministically(
        daead: DeterministicAead,
        plainKey: String,
        associatedData: String,
        errorMessage: String
    ): String {
        return computeFromFunction(CryptoDeferredOperation(daead, plainKey, associatedData, errorMessage)) as String
    }

    fun decryptDeterministically(
        daead: DeterministicAead,
        encryptedKey: String,
        associatedData: String,
        errorMessage: String
    ): String {
        return computeFromFunction(CryptoDeferredOperation(encryptedKey, daead, associatedData, errorMessage)) as String
    }

    fun saveEncryptedFile(file: File, streamingAead: StreamingAead, associatedData: String, byteArray: ByteArray) {
        computeFromFunction(CryptoDeferredOperation(file, streamingAead, associatedData, byteArray))
    }

    @JvmStatic
    fun readEncryptedFile(file: File, streamingAead: StreamingAead, associatedData: String): ByteArray {
        return ReadEncryptedFileAction(file, streamingAead, associatedData)()
    }

    // Bodies run by the deferred operations of app.crypto.functions.

    /** Decrypts [encryptedValue] (AeadCryptoOperation, String-first constructor). */
    @JvmStatic
    fun applyAead(aead: Aead, encryptedValue: String, associatedData: String, errorMessage: String): String =
        DecryptAction(encryptedValue, aead, associatedData, errorMessage)()

    /** Encrypts [plainText] (AeadCryptoOperation, Aead-first constructor). */
    @JvmStatic
    fun runAead(aead: Aead, plainText: String, associatedData: String, errorMessage: String): String =
        EncryptAction(aead, plainText, associatedData, errorMessage)()

    /** Decrypts a deterministically encrypted [encryptedValue]. */
    @JvmStatic
    fun applyDeterministicAead(
        daead: DeterministicAead,
        encryptedValue: String,
        associatedData: String,
        errorMessage: String
    ): String = DeterministicDecryptAction(encryptedValue, daead, associatedData, errorMessage)()

    /** Encrypts [plainText] deterministically. */
    @JvmStatic
    fun runDeterministicAead(
        daead: DeterministicAead,
        plainText: String,
        associatedData: String,
        errorMessage: String
    ): String = DeterministicEncryptAction(daead, plainText, associatedData, errorMessage)()

    /** Writes [byteArray] encrypted into [file]. */
    @JvmStatic
    fun applyStreamingAead(file: File, streamingAead: StreamingAead, associatedData: String, byteArray: ByteArray) {
        SaveEncryptedFileAction(file, streamingAead, associatedData, byteArray)()
    }

    /** Loads (or creates) the AEAD keyset [keysetAlias] kept in [preferenceName]. */
    @JvmStatic
    fun processStrings(keysetAlias: String, preferenceName: String, masterKeyAlias: String): Aead =
        GetAeadAction(keysetAlias, preferenceName, masterKeyAlias)()

    /** Loads (or creates) the deterministic AEAD keyset [keysetAlias] kept in [preferenceName]. */
    @JvmStatic
    fun combineStrings(keysetAlias: String, preferenceName: String, masterKeyAlias: String): DeterministicAead =
        GetDaeadAction(keysetAlias, preferenceName, masterKeyAlias)()

    /** Loads (or creates) the streaming AEAD keyset [keysetAlias] kept in [preferenceName]. */
    @JvmStatic
    fun resolveStrings(keysetAlias: String, preferenceName: String, masterKeyAlias: String): StreamingAead =
        GetStreamingAeadAction(keysetAlias, preferenceName, masterKeyAlias)()

    /**
     * Runs a keyset lookup; the lookups share one keyset file, so they run one at a time.
     */
    @JvmStatic
    @Synchronized
    fun resolveFromFunction(function: Function0<*>): Any? = SpongyResultAction { function() }()

    /**
     * Runs an encrypt or decrypt operation.
     */
    @JvmStatic
    fun computeFromFunction(function: Function0<*>): Any? = NoSpongyResultAction { function() }()

    // Keystore objects handed out lazily (imageloader.LazyValueProvider, app.api.dispatch.LazyProvider).

    @JvmStatic
    fun createKeyStore(): KeyStore =
        KeyStore.getInstance(MasterKeys.ANDROID_KEYSTORE).apply { load(null) }

    @JvmStatic
    fun createCipher(): Cipher = Cipher.getInstance(AES_GCM_TRANSFORMATION)

    @JvmStatic
    fun createKeyGenerator(): KeyGenerator =
        KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, MasterKeys.ANDROID_KEYSTORE)

    /**
     * The Keystore secret key under [keyAlias]; it is generated first if missing.
     */
    @JvmStatic
    fun getKey(keyAlias: String): SecretKey {
        val keyStore = createKeyStore()
        if (!keyStore.containsAlias(keyAlias)) {
            MasterKeys.generateKey(MasterKeys.createAES256GCMKeyGenParameterSpec(keyAlias))
        }
        return keyStore.getKey(keyAlias, null) as SecretKey
    }
}
