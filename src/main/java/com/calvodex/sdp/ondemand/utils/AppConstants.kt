package com.calvodex.sdp.ondemand.utils

/**
 * Keys and values shared between screens.
 */
object AppConstants {
    /** Intent extra holding the notification a details screen shows. */
    const val INTENT_EXTRA_NOTIFICATION = "notification"
}
