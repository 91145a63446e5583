/*
 * Builds the exception manager for appticsExceptionManager; SyncManagerFactory reads it, so the
 * first sync manager access creates it along with the auth protocol and user manager.
 */
package com.zoho.apptics.core.di

import com.zoho.apptics.core.exceptions.ExceptionManagerImpl

internal object ExceptionManagerFactory : () -> ExceptionManagerImpl{
    override fun invoke(): ExceptionManagerImpl {
        return ExceptionManagerImpl(
            AppticsCoreGraph.appContext,
            AppticsCoreGraph.appticsDB,
            AppticsCoreGraph.appticsAuthProtocol,
            AppticsCoreGraph.appticsDeviceManager,
            AppticsCoreGraph.appticsUserManager,
            AppticsCoreGraph.appticsDeviceTrackingState,
            AppticsCoreGraph.corePreference)

    }
}
