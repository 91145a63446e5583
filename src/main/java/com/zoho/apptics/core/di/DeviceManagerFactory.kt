/*
 * Builds the device manager from seven graph values; reading jwtManager also builds the database,
 * token generator and token refresher behind it.
 */
package com.zoho.apptics.core.di

import com.zoho.apptics.core.device.AppticsDeviceManagerImpl

internal object DeviceManagerFactory :
    () -> AppticsDeviceManagerImpl {
    override fun invoke(): AppticsDeviceManagerImpl {
        return AppticsDeviceManagerImpl(
            AppticsCoreGraph.appContext,
            AppticsCoreGraph.appticsNetwork,
            AppticsCoreGraph.appticsDB,
            AppticsCoreGraph.jwtManager,
            AppticsCoreGraph.appticsDeviceTrackingState,
            AppticsCoreGraph.appticsMigration,AppticsCoreGraph.corePreference)
    }
}
