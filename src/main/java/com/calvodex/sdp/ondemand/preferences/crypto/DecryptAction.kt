/*
 * Decodes the Base64 string, decrypts it with the Aead bound to associatedData, and reads the
 * plaintext as UTF-8, the reverse of EncryptAction's encoding.
 */
package com.calvodex.sdp.ondemand.preferences.crypto

import com.google.crypto.tink.Aead
import com.google.crypto.tink.subtle.Base64
import java.nio.charset.StandardCharsets.UTF_8
import java.security.GeneralSecurityException

internal class DecryptAction(
    val encryptedValue: String,
    val aead: Aead,
    val associatedData: String,
    val errorMessageTag: String
) : () -> String {

    override fun invoke(): String {
        try {

            val decryptValue: ByteArray = Base64.decode(encryptedValue, Base64.DEFAULT)
            // Decryption throws GeneralSecurityException unless associatedData equals the value
            // used when encrypting.
            val resultValue: ByteArray = aead.decrypt(decryptValue, associatedData.toByteArray(UTF_8))
            return String(resultValue, UTF_8)
        } catch (e: GeneralSecurityException) {
            throw SecurityException("$errorMessageTag ${e.message}", e)
        }
    }
}
