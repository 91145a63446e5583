package com.calvodex.sdp.ondemand.preferences.crypto

import com.google.crypto.tink.KeysetHandle
import com.google.crypto.tink.StreamingAead
import com.google.crypto.tink.integration.android.AndroidKeysetManager
import com.google.crypto.tink.internal.MutablePrimitiveRegistry
import com.google.crypto.tink.streamingaead.StreamingAeadKeyTemplates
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
        builder.g = StreamingAeadKeyTemplates.a
        builder.g(
            AppDelegate.getAppContext(),
            keyNameInPreference,
            preferenceName
        )
        builder.f(
            "android-keystore://" + masterKeyAlias
        )
        val handle: KeysetHandle = builder.a().a()

        // Register the streaming AEAD wrapper before obtaining the primitive
        val registry = MutablePrimitiveRegistry.b
        // Registration precedes handle.c, since obtaining a StreamingAead primitive needs its
        // wrapper in the registry.
        registry.c(StreamingAeadWrapper.a)
        registry.b(StreamingAeadWrapper.b)
        return handle.c(StreamingAead::class.java)
    }
}
