/*
 * Encrypts the UTF-8 bytes of planeText deterministically under associatedData and returns Base64
 * text, the form that DeterministicDecryptAction reads back.
 */
package com.calvodex.sdp.ondemand.preferences.crypto

import com.google.crypto.tink.DeterministicAead
import com.google.crypto.tink.subtle.Base64
import java.nio.charset.StandardCharsets.UTF_8
import java.security.GeneralSecurityException

internal class DeterministicEncryptAction(
    val aead: DeterministicAead,
    val planeText: String,
    val associatedData: String,
    val errorMessageTag: String
) : () -> String {

    override fun invoke(): String {
        try {
            val encryptedValue =
                aead.encryptDeterministically(planeText.toByteArray(UTF_8), associatedData.toByteArray(UTF_8))
            return Base64.encodeToString(encryptedValue, Base64.DEFAULT)
        } catch (e: GeneralSecurityException) {
            throw SecurityException("$errorMessageTag ${e.message}", e)
        }
    }
}
