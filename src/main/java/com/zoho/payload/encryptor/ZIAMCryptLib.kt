package com.zoho.payload.encryptor

import android.app.Application
import android.util.Base64
import com.zoho.payload.encryptor.model.HandshakeResponse
import com.zoho.payload.encryptor.model.ZCryptConfig
import com.zoho.payload.encryptor.util.PrefHelper
import java.util.concurrent.Semaphore
import kotlinx.coroutines.runBlocking

/**
 * Entry point of payload encryption. The client keeps an RSA key pair (KeyStoreHelper) and sends
 * its public key in a handshake to the server named in the config (POST
 * {baseURL}/zwaf/encryption/handshake), which answers with its own public key. A payload is then
 * encrypted with a fresh AES-GCM session key (CryptLib), and the session key, encrypted with the
 * server's public key, travels beside it as the header. Calls block: run them off the main thread.
 */
object ZIAMCryptLib {
    /** Caps the requests the payload client runs at once. */
    @JvmField
    val semaphore: Semaphore = Semaphore(4)

    /** One handshake at a time; CryptLib.performHandshake releases it. */
    @JvmField
    val handshakeSemaphore: Semaphore = Semaphore(1)

    @JvmStatic
    fun encodeBase64(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    /** True when the handshake came back without error and with a body. */
    @JvmStatic
    fun isHandshakeSuccessful(handshake: HandshakeResponse): Boolean =
        handshake.error == null && handshake.getResponse() != null

    /**
     * Performs the handshake for config, creating the client key pair first when it has none.
     */
    @JvmStatic
    @Throws(ZIAMCryptException::class)
    fun performHandshake(application: Application, config: ZCryptConfig): HandshakeResponse {
        ensureClientKeys(application, config)
        handshakeSemaphore.acquire()
        return runBlocking {
            CryptLib(config).performHandshake(application, config.baseURL, config.customParams ?: HashMap())
        }
    }

    /** Removes the key pair and the stored keys of config, so the next use starts a new handshake. */
    @JvmStatic
    fun clearKeys(application: Application, config: ZCryptConfig) {
        try {
            KeyStoreHelper.deleteKey(config.keystoreTag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        PrefHelper.removeValue(application, config.clientPublicKeyTag)
        PrefHelper.removeValue(application, config.serverPublicKeyTag)
        PrefHelper.removeValue(application, "client-id-expiry")
    }

    /**
     * Encrypts payload for the server of config, handshaking first when no server key is stored.
     * encryptedData is null when the handshake failed; its body is null for an empty payload
     * (only the header is then sent).
     */
    @JvmStatic
    @Throws(ZIAMCryptException::class)
    fun encrypt(application: Application, config: ZCryptConfig, payload: String): EncryptedDataWithHandshake {
        val handshake = if (EncryptedSharedPref().getValue(application, config.serverPublicKeyTag).isNullOrEmpty()) {
            performHandshake(application, config)
        } else {
            HandshakeResponse(error = null, response = null, statusCode = 200)
        }
        if (handshake.error != null) return EncryptedDataWithHandshake(null, handshake)
        return try {
            val cryptLib = CryptLib(config)
            val body = if (payload.isEmpty()) null else encodeBase64(cryptLib.encryptData(payload.encodeToByteArray()))
            EncryptedDataWithHandshake(EncryptedData(body, cryptLib.encryptSessionKey(application)), handshake)
        } catch (e: Exception) {
            throw ZIAMCryptException(ZIAMCryptCause.ENCRYPTION_ERROR, e)
        }
    }

    private fun ensureClientKeys(application: Application, config: ZCryptConfig) {
        try {
            val stored = EncryptedSharedPref().getValue(application, config.clientPublicKeyTag)
            if (stored.isNullOrEmpty() || !KeyStoreHelper.hasKey(config.keystoreTag)) {
                val publicKey = KeyStoreHelper.generateKeyPair(config.keystoreTag)
                PrefHelper.saveValue(application, config.clientPublicKeyTag, encodeBase64(publicKey.encoded))
            }
        } catch (e: ZIAMCryptException) {
            throw e
        } catch (e: Exception) {
            throw ZIAMCryptException(ZIAMCryptCause.KEY_GENERATION_ERROR, e)
        }
    }
}
