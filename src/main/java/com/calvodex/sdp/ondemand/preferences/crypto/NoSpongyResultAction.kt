package com.calvodex.sdp.ondemand.preferences.crypto

/**
 * Runs action and returns its result, nulls included.
 */
internal class NoSpongyResultAction(
    val action: () -> Any?
) : () -> Any? {
    override fun invoke(): Any? {
        return action()
    }
}
