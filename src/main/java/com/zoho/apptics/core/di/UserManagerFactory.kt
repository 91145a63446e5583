/*
 * Builds the user manager; reading appticsDeviceManager here means the device manager, with its
 * JWT manager, exists before any user manager.
 */
package com.zoho.apptics.core.di

import com.zoho.apptics.core.user.AppticsUserManagerImpl

internal object UserManagerFactory : () -> AppticsUserManagerImpl {
    override fun invoke(): AppticsUserManagerImpl {
        return AppticsUserManagerImpl(
            AppticsCoreGraph.appContext,
            AppticsCoreGraph.appticsNetwork,
            AppticsCoreGraph.appticsDB,
            AppticsCoreGraph.jwtManager,
            AppticsCoreGraph.appticsDeviceManager)

    }
}
