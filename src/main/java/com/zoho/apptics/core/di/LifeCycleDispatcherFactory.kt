/*
 * Builds the lifecycle dispatcher; reading syncManager here also creates the exception,
 * engagement, remote logs, module update and push managers.
 */
package com.zoho.apptics.core.di

import com.zoho.apptics.core.lifecycle.LifeCycleDispatcher

internal object LifeCycleDispatcherFactory : () -> LifeCycleDispatcher {
    override fun invoke(): LifeCycleDispatcher {
        return LifeCycleDispatcher(
            AppticsCoreGraph.appContext,
            AppticsCoreGraph.appticsEngagementManager,
            AppticsCoreGraph.appticsModuleUpdates,
            AppticsCoreGraph.syncManager,
            AppticsCoreGraph.debugView)

    }
}
