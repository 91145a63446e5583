/*
 * Starts a batched crash sync on the manager, but returns early when error tracking is off or when
 * batchMutex is already held.
 */
package com.zoho.apptics.core.exceptions

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsModule
import kotlinx.coroutines.sync.withLock

internal class SyncCrashLambda(
    private val manager: ExceptionManagerImpl,
) {
    suspend fun run() {
        if (!AppticsModule.isErrorTrackingEnabled()) {
            DebugLogger.logDebug("AppticsCrashTracker - The pricing tag is: ${AppticsModule.isErrorTrackingEnabled()}.")
            return
        }

        if (manager.batchMutex.isLocked) {
            DebugLogger.logDebug("AppticsCrashTracker - The crash sync mutex was locked.")
            return
        }

        // withLock keeps batchMutex held for the whole syncCrashesByBatches run and releases it
        // even if that run throws.
        manager.batchMutex.withLock { manager.run { syncCrashesByBatches() } }
    }
}
