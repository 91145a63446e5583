package com.zoho.accounts.zohoaccounts

import android.content.Context
import android.util.Base64
import java.security.KeyPairGenerator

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
}
