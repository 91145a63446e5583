/*
 * Builds an Aead from a Tink keyset stored in the preferences file preferenceName under
 * keyNameInPreference, with the keyset encrypted by the Android Keystore key masterKeyAlias.
 */
package com.calvodex.sdp.ondemand.preferences.crypto

import com.google.crypto.tink.Aead
import com.google.crypto.tink.integration.android.AndroidKeysetManager
import com.calvodex.sdp.ondemand.AppDelegate

internal class GetAeadAction(
    val keyNameInPreference: String,
    val preferenceName: String,
    val masterKeyAlias: String
) :
    () -> Aead {
    override fun invoke(): Aead {
        val builder = AndroidKeysetManager.Builder()
        builder.withKeyTemplate(CryptoUtil.PrefValueEncryptionScheme.AES256_GCM.keyTemplate)
        builder.withSharedPref(
            AppDelegate.getAppContext(),
            keyNameInPreference,
            preferenceName
        )
        builder.withMasterKeyUri(
            "android-keystore://" + masterKeyAlias
        )
        // build() loads the stored keyset, or creates one from the AES256-GCM template and saves
        // it if none exists yet.
        val handle = builder.build().keysetHandle

        return handle.getPrimitive(Aead::class.java)
    }
}
