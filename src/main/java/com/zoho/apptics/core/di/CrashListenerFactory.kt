/*
 * Builds the crash listener, forcing the engagement manager, debug view and lifecycle dispatcher,
 * whose factory builds the sync chain.
 */
package com.zoho.apptics.core.di

import com.zoho.apptics.core.CrashListener

internal object CrashListenerFactory : () -> CrashListener {
    override fun invoke(): CrashListener {
        return CrashListener(
            AppticsCoreGraph.appticsEngagementManager,
            AppticsCoreGraph.appticsLifeCycleDispatcher,
            AppticsCoreGraph.debugView
        )
    }
}
