package com.zoho.apptics.core.exceptions

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDB
import com.zoho.apptics.core.network.AppticsResponse

// Updates crash table rows based on the network response: clears sent rows on success, increments failed counter on failure.
internal suspend fun updateCrashWithResponse(
    database: AppticsDB,
    response: AppticsResponse,
    crashProcessRows: List<Int>
) {
    // Only a successful response removes rows. Any failure keeps them stored so they can be sent
    // again.
    if (response.success) {
        database.crashDao().deleteByRowIds(crashProcessRows)
        DebugLogger.logDebug("AppticsCrashTracker - Sent crashes have been cleared.")
    } else {
        // A failed send keeps the rows and only raises their failure count.
        database.crashDao().incrementFailedCounter(crashProcessRows)
        DebugLogger.logDebug("AppticsCrashTracker - Sync failed counter called. Crash process rows: $crashProcessRows")
    }
}
