/*
 * Generates a key for keyAlias from an AES-256-GCM spec each time it is invoked.
 */
package com.calvodex.sdp.ondemand.preferences.crypto

import android.content.Context

internal class CreateKeyAction(
    private val keyAlias: String,
    val context: Context
) : () -> Unit {
    override fun invoke() {
        MasterKeys.generateKey(MasterKeys.createAES256GCMKeyGenParameterSpec(keyAlias))
    }
}
