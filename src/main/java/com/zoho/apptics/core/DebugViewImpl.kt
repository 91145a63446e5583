/*
 * Periodically flushes Apptics data while debug view sync is on. startSync runs only when the app
 * is in the foreground, and it launches an IO coroutine that collects a tick flow and calls
 * Apptics.flush on each tick. cancelSync cancels that coroutine and clears the stored job.
 */
package com.zoho.apptics.core

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.common.Apptics
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class DebugViewImpl : DebugView {
    private var syncJob: Job? = null

    // Emits a tick every 15 seconds while the collecting coroutine is active.
    private val timerFlow = flow {
        while (true) {
            delay(15.seconds)
            // The active check ends the flow quietly once the collector is cancelled, so no
            // further tick is emitted.
            if (currentCoroutineContext().isActive.not()) return@flow
            emit(Unit)
        }
    }

    override fun cancelSync() {
        DebugLogger.logDebug("Apptics DebugView Sync cancelled")
        syncJob?.cancel()
        // Clearing the reference lets a later startSync store a fresh job.
        syncJob = null
    }

    override fun startSync() {
        if (AppticsModule.isAppInForeground.not()) {
            DebugLogger.logDebug("Apptics DebugView not enabled.")
            return
        }
        syncJob = CoroutineScope(Dispatchers.IO).launch {
            DebugLogger.logDebug("Apptics DebugView enabled")
            // The first flush comes 15 seconds after start, because the flow waits before each
            // emit.
            timerFlow.collect {
                DebugLogger.logDebug("Apptics DebugView Sync started")
                Apptics.flush()
            }
        }
    }

}
