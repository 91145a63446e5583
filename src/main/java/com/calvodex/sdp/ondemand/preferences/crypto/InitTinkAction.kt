/*
 * Registers Tink's standard primitive key managers and wrappers in its global registry.
 */
package com.calvodex.sdp.ondemand.preferences.crypto

import com.google.crypto.tink.config.TinkConfig

internal object InitTinkAction : () -> Unit {
    override fun invoke() {
        TinkConfig.register()
    }
}
