/*
 * Holds the extra-key strings shared by the push notification intent and the activities that read
 * it.
 */
package com.calvodex.sdp.ondemand.utils

object IntentKeys {
    const val IS_FROM_PUSH_NOTIFICATION = "is_from_push_notification"
    const val PUSH_NOTIFICATION_PORTAL_ID = "push_notification_portal_id"
    const val PUSH_NOTIFICATION_MODULE_NAME = "push_notification_module_name"
    const val IS_FROM_SPLASH_ACTIVITY = "isFromSplashActivity"
}
