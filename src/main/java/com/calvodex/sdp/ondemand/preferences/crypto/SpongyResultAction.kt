package com.calvodex.sdp.ondemand.preferences.crypto

/**
 * Runs f and returns its result, nulls included.
 */
internal class SpongyResultAction(
    val f: () -> Any?
) : () -> Any? {
    override fun invoke(): Any? {
        return f()
    }
}
