/*
 * Starts a batched non-fatal sync on the manager, but returns early when error tracking is off or
 * when nonFatalSyncMutex is already held.
 */
package com.zoho.apptics.core.exceptions

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsModule
import kotlinx.coroutines.sync.withLock

internal class SyncNonFatalLambda(
    private val manager: ExceptionManagerImpl,
) {
    suspend fun run() {
        if (!AppticsModule.isErrorTrackingEnabled()) {
            DebugLogger.logDebug("AppticsCrashTracker - The pricing tag is: ${AppticsModule.isErrorTrackingEnabled()}.")
            return
        }

        if (manager.nonFatalSyncMutex.isLocked) {
            DebugLogger.logDebug("AppticsCrashTracker - The non fatal sync mutex was locked.")
            return
        }

        // withLock keeps nonFatalSyncMutex held for the whole syncNonFatalByBatches run and
        // releases it even if that run throws.
        manager.nonFatalSyncMutex.withLock { manager.run { syncNonFatalByBatches() } }
    }
}
