package com.calvodex.sdp.ondemand.preferences.crypto

import com.google.crypto.tink.KeysetHandle
import com.google.crypto.tink.StreamingAead
import com.google.crypto.tink.integration.android.AndroidKeysetManager
import com.google.crypto.tink.KeyTemplates
import com.google.crypto.tink.streamingaead.StreamingAeadWrapper
import com.calvodex.sdp.ondemand.AppDelegate

/**
 * Loads or creates a streaming AEAD keyset kept in preferenceName under keyNameInPreference,
 * protected by the masterKeyAlias keystore key.
 */
internal class GetStreamingAeadAction(
    val keyNameInPreference: String,
    val preferenceName: String,
    val masterKeyAlias: String
) : () -> StreamingAead {
    override fun invoke(): StreamingAead {
        val builder = AndroidKeysetManager.Builder()
        builder.withKeyTemplate(KeyTemplates.get("AES256_GCM_HKDF_4KB"))
        builder.withSharedPref(
            AppDelegate.getAppContext(),
            keyNameInPreference,
            preferenceName
        )
        builder.withMasterKeyUri(
            "android-keystore://" + masterKeyAlias
        )
        val handle: KeysetHandle = builder.build().keysetHandle

        // Register the streaming AEAD wrapper before obtaining the primitive
        // Registration precedes handle.getPrimitive, since obtaining a StreamingAead primitive needs its
        // wrapper in the registry.
        // register() puts the wrapper into the global MutablePrimitiveRegistry.
        StreamingAeadWrapper.register()
        return handle.getPrimitive(StreamingAead::class.java)
    }
}
