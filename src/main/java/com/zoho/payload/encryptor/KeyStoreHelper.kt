package com.zoho.payload.encryptor

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey

/**
 * The client's RSA key pair for payload encryption, kept in the Android key store under the
 * config's keystore tag: the private key never leaves it and decrypts the session key the server
 * sends (RSA-OAEP with SHA-256); the public key is sent to the server in the handshake.
 */
object KeyStoreHelper {
    private const val PROVIDER = "AndroidKeyStore"

    private fun keyStore(): KeyStore = KeyStore.getInstance(PROVIDER).apply { load(null) }

    @JvmStatic
    fun hasKey(alias: String): Boolean = keyStore().containsAlias(alias)

    @JvmStatic
    fun generateKeyPair(alias: String): PublicKey {
        val generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, PROVIDER)
        generator.initialize(
            KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_DECRYPT or KeyProperties.PURPOSE_ENCRYPT)
                .setKeySize(2048)
                .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA1)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                .build()
        )
        return generator.generateKeyPair().public
    }

    @JvmStatic
    fun getPrivateKey(context: Context, alias: String): PrivateKey =
        keyStore().getKey(alias, null) as? PrivateKey
            ?: throw ZIAMCryptException(ZIAMCryptCause.KEY_GENERATION_ERROR)

    @JvmStatic
    fun deleteKey(alias: String) {
        val store = keyStore()
        if (store.containsAlias(alias)) store.deleteEntry(alias)
    }
}
