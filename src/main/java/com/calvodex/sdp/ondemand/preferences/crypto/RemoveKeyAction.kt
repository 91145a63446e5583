/*
 * Deletes the Android Keystore entry keyNameAlias and turns each of the four checked keystore
 * exceptions into the same SecurityException, with the original cause attached.
 */
package com.calvodex.sdp.ondemand.preferences.crypto

import java.io.IOException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException

internal class RemoveKeyAction(
    val keyNameAlias: String
) : () -> Unit {
    override fun invoke() {
        try {
            val keyStore = KeyStore.getInstance(
                MasterKeys.ANDROID_KEYSTORE
            )
            // A KeyStore must be loaded before use; the Android keystore takes no stream or
            // password, hence null.
            keyStore.load(null)
            // Data encrypted with the removed key can no longer be decrypted.
            keyStore.deleteEntry(keyNameAlias)
        } catch (e: KeyStoreException) {
            throw SecurityException("Failed to delete SecretKey in KeyStore ", e);
        } catch (e: CertificateException) {
            throw SecurityException("Failed to delete SecretKey in KeyStore ", e);
        } catch (e: IOException) {
            throw SecurityException("Failed to delete SecretKey in KeyStore ", e);
        } catch (e: NoSuchAlgorithmException) {
            throw SecurityException("Failed to delete SecretKey in KeyStore ", e);
        }
    }
}
