package com.zoho.accounts.zohoaccounts

import android.content.Context
import android.util.Base64
import java.math.BigInteger
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.PublicKey
import java.security.spec.RSAPublicKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * Holds the SDK's RSA key pair: generated once and kept (Base64, URL-safe) under the keys
 * "publickey" and "privatekey" of the SDK's preferences, where IAMTokenCallback reads the public
 * key to encrypt its payload.
 */
object CryptoUtil {
    @JvmStatic
    fun generateKeyPair(context: Context) {
        val generator = KeyPairGenerator.getInstance("RSA")
        generator.initialize(2048)
        val pair = generator.generateKeyPair()
        val flags = Base64.URL_SAFE or Base64.NO_WRAP
        PreferenceHelper.putString(context, "publickey", Base64.encodeToString(pair.public.encoded, flags))
        PreferenceHelper.putString(context, "privatekey", Base64.encodeToString(pair.private.encoded, flags))
    }

    /** Same key pair as [generateKeyPair]: made once and kept in the SDK's preferences. */
    @JvmStatic
    fun generateKeys(context: Context) = generateKeyPair(context)

    /** Makes sure the key pair exists before anything is encrypted with it. */
    @JvmStatic
    fun initialize(context: Context) {
        if (PreferenceHelper.getString(context, "publickey") == null) generateKeyPair(context)
    }

    /**
     * [message] encrypted (RSA) with the stored public key, as Base64 text: URL-safe without line
     * breaks when [urlSafe] is set, plain Base64 otherwise. Null when no key is stored.
     */
    @JvmStatic
    fun encrypt(context: Context, message: String, urlSafe: Boolean): String? {
        val stored = PreferenceHelper.getString(context, "publickey") ?: return null
        val keyBytes = Base64.decode(stored, Base64.URL_SAFE or Base64.NO_WRAP)
        val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(keyBytes))
        val flags = if (urlSafe) Base64.URL_SAFE or Base64.NO_WRAP else Base64.NO_WRAP
        return Base64.encodeToString(rsa(key, message.toByteArray()), flags)
    }

    /**
     * [data] encrypted (RSA) with the public key whose modulus is [modulus] (Base64) and whose
     * exponent is 65537, as URL-safe Base64 text.
     */
    @JvmStatic
    fun encryptWithPublicKey(data: ByteArray, modulus: String): String {
        val modulusBytes = Base64.decode(modulus, Base64.URL_SAFE or Base64.NO_WRAP)
        val spec = RSAPublicKeySpec(BigInteger(1, modulusBytes), BigInteger.valueOf(65537))
        val key = KeyFactory.getInstance("RSA").generatePublic(spec)
        return Base64.encodeToString(rsa(key, data), Base64.URL_SAFE or Base64.NO_WRAP)
    }

    private fun rsa(key: PublicKey, data: ByteArray): ByteArray =
        Cipher.getInstance("RSA/ECB/PKCS1Padding").run {
            init(Cipher.ENCRYPT_MODE, key)
            doFinal(data)
        }
}
