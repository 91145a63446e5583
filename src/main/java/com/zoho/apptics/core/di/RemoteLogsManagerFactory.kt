/*
 * Builds the remote logs manager from context, core preferences, device and user managers,
 * tracking state and auth protocol; SyncManagerFactory reads it, so creating the sync manager
 * builds it first.
 */
package com.zoho.apptics.core.di

import com.zoho.apptics.core.remotelogging.RemoteLogsManagerImpl

internal object RemoteLogsManagerFactory : () -> RemoteLogsManagerImpl {
    override fun invoke(): RemoteLogsManagerImpl {
        return RemoteLogsManagerImpl(
            AppticsCoreGraph.appContext,
            AppticsCoreGraph.corePreference,
            AppticsCoreGraph.appticsDeviceManager,
            AppticsCoreGraph.appticsUserManager,
            AppticsCoreGraph.appticsDeviceTrackingState,
            AppticsCoreGraph.appticsAuthProtocol)

    }
}
