package com.zoho.apptics.core

import com.zoho.apptics.core.engage.EngagementManager
import com.zoho.apptics.core.exceptions.AppticsCrashCallback
import com.zoho.apptics.core.lifecycle.AppLifeCycleEvents
import com.zoho.apptics.core.lifecycle.LifeCycleDispatcher

/**
 * A listener that handles crash events in the application and performs necessary actions to manage the app's lifecycle.
 *
 * @param engagementManager The [EngagementManager] responsible for managing user engagements.
 * @param lifeCycleDispatcher The [LifeCycleDispatcher] used to dispatch life cycle events.
 * @param debugViewImpl The [DebugView] interface to be cleared on a crash.
 *
 */
internal class CrashListener(
    private val engagementManager: EngagementManager,
    private val lifeCycleDispatcher: LifeCycleDispatcher,
    private val debugViewImpl: DebugView
) : AppticsCrashCallback {
    override suspend fun onCrash(e: Throwable) {
        // Dispatching ON_STOP first lets stop handling run before the UI is cleared and
        // engagements are discarded.
        lifeCycleDispatcher.dispatchEvent(AppLifeCycleEvents.ON_STOP)
        debugViewImpl.clearUI()
        // Engagements are cleared last, so anything triggered by the stop dispatch can still see
        // them.
        engagementManager.clearEngagements()
    }
}
