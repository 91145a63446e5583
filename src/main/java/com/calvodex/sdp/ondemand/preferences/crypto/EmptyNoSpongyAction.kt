/*
 * Singleton no-op action, usable wherever a () -> Unit is required.
 */
package com.calvodex.sdp.ondemand.preferences.crypto

internal object EmptyNoSpongyAction : () -> Unit {
    override fun invoke() {}
}
