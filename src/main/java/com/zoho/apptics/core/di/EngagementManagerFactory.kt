/*
 * Builds the engagement manager from seven graph values, the same list and order the exception
 * manager takes, so building either creates the auth, device and user chain.
 */
package com.zoho.apptics.core.di

import com.zoho.apptics.core.engage.AppticsEngagementManagerImpl

internal object EngagementManagerFactory : () -> AppticsEngagementManagerImpl {
    override fun invoke(): AppticsEngagementManagerImpl {
        return AppticsEngagementManagerImpl(
            AppticsCoreGraph.appContext,
            AppticsCoreGraph.appticsDB,
            AppticsCoreGraph.appticsAuthProtocol,
            AppticsCoreGraph.appticsDeviceManager,
            AppticsCoreGraph.appticsUserManager,
            AppticsCoreGraph.appticsDeviceTrackingState,
            AppticsCoreGraph.corePreference)

    }
}
