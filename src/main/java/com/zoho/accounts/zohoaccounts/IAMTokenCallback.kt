/*
 * Builds the payload string sent with a token request and keeps that request's timestamp and
 * encrypted result in fields. Subclasses supply the three token-fetch callbacks. Types 0, 1 and 2
 * yield prefixed Base64 JSON naming the event, while other types yield RSA-encrypted JSON holding
 * the call time, which is also saved in encryptedPayload.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import android.util.Base64
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import org.json.JSONException
import org.json.JSONObject

abstract class IAMTokenCallback {
    var pending: Boolean? = false

    var encryptedPayload: String? = null

    /**
     * Starts at 1 and is overwritten with the wall-clock milliseconds at the start of every
     * encodePayload call, whatever the type.
     */
    var timeStamp: Long? = 1L

    // The app's callers name these three onTokenFetchComplete, onTokenFetchFailed and
    // onTokenFetchInitiated (AddRequestWebViewActivity); they were declared here under other names.
    abstract fun onTokenFetchComplete(iamToken: IAMToken?)

    abstract fun onTokenFetchFailed(errorCode: IAMErrorCodes?)

    abstract fun onTokenFetchInitiated()

    /**
     * For example, type 0 builds {"id":"SIGN_IN"} and returns "b64e_eyJpZCI6IlNJR05fSU4ifQ==".
     * Each call overwrites timeStamp, so a read meant for one request has to come before the next
     * call.
     */
    fun encodePayload(context: Context, authType: Int): String? {
        var encodedPayload: String? = null
        timeStamp = System.currentTimeMillis();
        val data = JSONObject()
        try {
            // Event types 0..2 carry a plain id; any other type carries the redirection time
            if (0 == authType || 1 == authType || 2 == authType) {
                val eventId = when (authType) {
                    0 -> "SIGN_IN"
                    1 -> "SIGN_UP"
                    2 -> "GNS"
                    else -> "Others"
                }
                data.put("id", eventId)
            } else {
                 data.put("redirection_time", timeStamp)
            }
        } catch (additionalinfo: JSONException) {
        }
        encodedPayload = data.toString()
        if (0 == authType || 1 == authType || 2 == authType) {
            encodedPayload = Base64.encode(
                encodedPayload.toByteArray(),
                Base64.NO_WRAP
            ).toString(Charsets.UTF_8);
            encodedPayload = ("b64e_" + encodedPayload);
        } else {
            // Encrypt with the stored RSA public key, generating a key pair first if none is stored
            try {
                if(null == PreferenceHelper.getString(context, "publickey")) {
                    CryptoUtil.generateKeyPair(context);
                }
                val publicKey = PreferenceHelper.getString(context, "publickey")
                val kf = KeyFactory.getInstance("RSA")
                // The stored key has to be an X.509 SubjectPublicKeyInfo encoding in URL-safe
                // Base64 without line breaks.
                val keySpec = X509EncodedKeySpec(
                    Base64.decode(
                        publicKey,
                        Base64.URL_SAFE or Base64.NO_WRAP
                    )
                )
                val pubKey = kf.generatePublic(keySpec)
                // PKCS#1 v1.5 padding caps the plaintext at the key length in bytes minus 11. A
                // 13-digit millisecond time makes the JSON 34 bytes.
                val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
                cipher.init(Cipher.ENCRYPT_MODE, pubKey)

                encodedPayload = Base64.encodeToString(
                    cipher.doFinal(encodedPayload.toByteArray()),
                    Base64.URL_SAFE or Base64.NO_WRAP
                );
            } catch (e: Exception) {
            }
            // Only this branch sets the field, so after a type 0..2 call it keeps whatever an
            // earlier call left.
            this.encryptedPayload = encodedPayload;
        }
        return encodedPayload;
    }
}
