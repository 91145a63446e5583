/*
 * Builds the notification service manager that backs appticsPushManager, which the graph exposes
 * only as ZANotificationIdReceiver; SyncManagerFactory is the one factory here that reads it.
 */
package com.zoho.apptics.core.di

import com.zoho.apptics.pns.NotificationServiceManager

internal object PushManagerFactory : () -> NotificationServiceManager {
    override fun invoke(): NotificationServiceManager {
        return NotificationServiceManager(
            AppticsCoreGraph.appContext,
            AppticsCoreGraph.corePreference,
            AppticsCoreGraph.appticsDB,
            AppticsCoreGraph.appticsDeviceManager,
            AppticsCoreGraph.appticsDeviceTrackingState,
            AppticsCoreGraph.appticsAuthProtocol
        )
    }
}
