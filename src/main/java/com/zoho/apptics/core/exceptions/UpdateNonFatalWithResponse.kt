package com.zoho.apptics.core.exceptions

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDB
import com.zoho.apptics.core.network.AppticsResponse

// Updates non-fatal table rows based on the network response: clears sent rows on success, increments sync-failed counter on failure.
internal suspend fun updateNonFatalWithResponse(
    database: AppticsDB,
    response: AppticsResponse,
    nonFatalProcessRows: List<Int>
) {
    // Only a successful response removes the sent rows. Otherwise they stay for a later retry.
    if (response.success) {
        database.nonFatalDao().deleteSentNonFatals(nonFatalProcessRows)
        DebugLogger.logDebug("AppticsCrashTracker - Sent Non fatal have been cleared.")
    } else {
        // A failed send keeps the rows and only raises their sync-failed count.
        database.nonFatalDao().incrementSyncFailedCount(nonFatalProcessRows)
        DebugLogger.logDebug("AppticsCrashTracker - Sync failed counter called. Non fatal process rows: $nonFatalProcessRows")
    }
}
