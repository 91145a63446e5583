/*
 * Builds the sync manager from core preferences, tracking state and five managers; arguments are
 * evaluated left to right, so all seven exist before the constructor runs.
 */
package com.zoho.apptics.core.di

import com.zoho.apptics.core.sync.SyncManagerImpl

internal object SyncManagerFactory : () -> SyncManagerImpl {
    override fun invoke(): SyncManagerImpl {
        return SyncManagerImpl(
            AppticsCoreGraph.corePreference,
            AppticsCoreGraph.appticsDeviceTrackingState,
            AppticsCoreGraph.appticsExceptionManager,
            AppticsCoreGraph.appticsEngagementManager,
            AppticsCoreGraph.remoteLogsManager,
            AppticsCoreGraph.appticsModuleUpdates,
            AppticsCoreGraph.appticsPushManager
        )

    }
}
