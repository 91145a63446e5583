package com.calvodex.sdp.ondemand.utils

/**
 * App-wide timing values shared by view models.
 */
object AppConstants {
    /**
     * Seconds a posted conversation or checklist update waits before its result is shown, so the
     * sending state stays visible for at least this long.
     */
    const val CONVERSATION_POST_DELAY = 1L

    /** Intent extra holding the notification a details screen shows. */
    const val INTENT_EXTRA_NOTIFICATION = "notification"
}
