/*
 * Routes tracked engagements to the analytics module and starts its flush on a background
 * coroutine.
 */
package com.zoho.apptics.analytics

import com.zoho.apptics.core.engage.AppticsEngagement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal object AppticsAnalytics {

    internal val analyticsModule = AnalyticsModuleImpl
    /**
     * Both flags are constants fixed to true.
     */
    val isTrackingEnabled: Boolean = true
    val isLoggingEnabled: Boolean = true


    /**
     * Internal tracker for tracking analytics engagements
     *
     * @param engagement The engagement to track.
     */
    fun track(engagement: AppticsEngagement) {
        analyticsModule.trackEngagement(engagement)
    }

    fun flush() {
        // Each call makes a fresh IO scope and returns at once, without waiting for the module's
        // flush to finish.
        CoroutineScope(Dispatchers.IO).launch {
            analyticsModule.flush()
        }
    }
}
