/*
 * Builds the tracking state from context, core preferences and database; the database read also
 * creates its key if needed.
 */
package com.zoho.apptics.core.di

import com.zoho.apptics.core.device.AppticsDeviceTrackingStateImpl

internal object DeviceTrackingStateFactory : () -> AppticsDeviceTrackingStateImpl {
    override fun invoke(): AppticsDeviceTrackingStateImpl {
        return AppticsDeviceTrackingStateImpl(
            AppticsCoreGraph.appContext, AppticsCoreGraph.corePreference,AppticsCoreGraph.appticsDB)
    }
}
