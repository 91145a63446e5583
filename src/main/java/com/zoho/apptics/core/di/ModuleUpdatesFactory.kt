/*
 * Builds the module updates service; the lifecycle dispatcher and sync manager factories both read
 * it, and each gets this one instance.
 */
package com.zoho.apptics.core.di

import com.zoho.apptics.core.moduleupdates.AppticsModuleUpdatesImpl

internal object ModuleUpdatesFactory : () -> AppticsModuleUpdatesImpl {
    override fun invoke(): AppticsModuleUpdatesImpl {
        return AppticsModuleUpdatesImpl(
            AppticsCoreGraph.appContext,
            AppticsCoreGraph.corePreference,
            AppticsCoreGraph.appticsDeviceManager,
            AppticsCoreGraph.appticsAuthProtocol,
            AppticsCoreGraph.appticsUserManager)

    }
}
