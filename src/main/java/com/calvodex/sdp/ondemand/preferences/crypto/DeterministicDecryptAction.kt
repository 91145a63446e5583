/*
 * Decodes the Base64 string, decrypts it with the DeterministicAead bound to associatedData, and
 * returns UTF-8 text, the reverse of DeterministicEncryptAction.
 */
package com.calvodex.sdp.ondemand.preferences.crypto

import com.google.crypto.tink.DeterministicAead
import com.google.crypto.tink.subtle.Base64
import java.nio.charset.StandardCharsets.UTF_8
import java.security.GeneralSecurityException

internal class DeterministicDecryptAction(
    val encryptedValue: String,
    val aead: DeterministicAead,
    val associatedData: String,
    val errorMessageTag: String
) : () -> String {

    override fun invoke(): String {
        try {

            val decryptValue: ByteArray = Base64.decode(encryptedValue, Base64.DEFAULT)
            val resultValue: ByteArray = aead.decryptDeterministically(decryptValue, associatedData.toByteArray(UTF_8))
            return String(resultValue, UTF_8)
        } catch (e: GeneralSecurityException) {
            // A wrong key, altered ciphertext or mismatched associatedData ends up here and is
            // rethrown as a SecurityException prefixed by errorMessageTag, with the cause kept.
            throw SecurityException("$errorMessageTag ${e.message}", e)
        }
    }
}
