/*
 * Builds the ANR manager for the graph's lazy appticsANRManager; reading each graph property first
 * creates that dependency, and appContext must already be set.
 */
package com.zoho.apptics.core.di

import com.zoho.apptics.core.exceptions.ANRManagerImpl

internal object AnrManagerFactory : () -> ANRManagerImpl {
    override fun invoke(): ANRManagerImpl {
        return ANRManagerImpl(
            AppticsCoreGraph.appContext,
            AppticsCoreGraph.appticsDB,
            AppticsCoreGraph.appticsAuthProtocol,
            AppticsCoreGraph.appticsDeviceManager,
            AppticsCoreGraph.appticsUserManager,
            AppticsCoreGraph.appticsDeviceTrackingState)

    }
}
