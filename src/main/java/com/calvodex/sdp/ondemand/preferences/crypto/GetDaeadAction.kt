package com.calvodex.sdp.ondemand.preferences.crypto

import com.google.crypto.tink.DeterministicAead
import com.google.crypto.tink.KeysetHandle
import com.google.crypto.tink.daead.DeterministicAeadWrapper
import com.google.crypto.tink.integration.android.AndroidKeysetManager
import com.calvodex.sdp.ondemand.AppDelegate

internal class GetDaeadAction(
    val keyNameInPreference: String,
    val preferenceName: String,
    val masterKeyAlias: String
) : () -> DeterministicAead {
    override fun invoke(): DeterministicAead {
        val builder = AndroidKeysetManager.Builder()
        // AES256-SIV gives deterministic encryption, unlike the randomized GCM scheme used for
        // values.
        builder.withKeyTemplate(CryptoUtil.PrefKeyEncryptionScheme.AES256_SIV.keyTemplate)
        builder.withSharedPref(
            AppDelegate.getAppContext(),
            keyNameInPreference,
            preferenceName
        )
        // The master key alias must name an existing Android Keystore key, or the keyset cannot be
        // unwrapped.
        builder.withMasterKeyUri(
            "android-keystore://$masterKeyAlias"
        )
        val handle: KeysetHandle = builder.build().keysetHandle

        // Register the deterministic AEAD wrapper before obtaining the primitive
        // Wrapper registration must happen before handle.getPrimitive, otherwise the deterministic primitive
        // cannot be obtained from the keyset.
        // register() puts the wrapper into the global MutablePrimitiveRegistry.
        DeterministicAeadWrapper.register()
        return handle.getPrimitive(DeterministicAead::class.java)
    }
}
