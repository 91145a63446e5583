package com.calvodex.sdp.ondemand.activities

/**
 * What the splash runs when the app-update check ends without starting an update flow: the
 * splash carries on to its next screen.
 */
fun interface UpdateCheckCallback {
    operator fun invoke()

    /** A successful check whose result started no flow; the result itself is not needed. */
    operator fun invoke(result: Any?) = invoke()
}
