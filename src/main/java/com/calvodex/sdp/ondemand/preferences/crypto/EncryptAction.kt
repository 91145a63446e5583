/*
 * Encrypts the UTF-8 bytes of planeText with the Aead under associatedData and returns Base64
 * text; a GeneralSecurityException becomes a SecurityException tagged with errorMessageTag.
 */
package com.calvodex.sdp.ondemand.preferences.crypto

import com.google.crypto.tink.Aead
import com.google.crypto.tink.subtle.Base64
import java.nio.charset.StandardCharsets.UTF_8
import java.security.GeneralSecurityException

internal class EncryptAction(
    val aead: Aead,
    val planeText: String,
    val associatedData: String,
    val errorMessageTag: String
) : () -> String {

    override fun invoke(): String {
        try {
            val encryptedValue =
                aead.encrypt(planeText.toByteArray(UTF_8), associatedData.toByteArray(UTF_8))
            // DecryptAction decodes with the same Base64.DEFAULT flag, so both sides must change
            // together.
            return Base64.encodeToString(encryptedValue, Base64.DEFAULT)
        } catch (e: GeneralSecurityException) {
            throw SecurityException("$errorMessageTag ${e.message}", e)
        }
    }
}
