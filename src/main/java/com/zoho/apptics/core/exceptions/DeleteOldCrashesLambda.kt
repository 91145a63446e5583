/*
 * Calls deleteFailedCrashes with the owner's maxSyncAttempts, then deleteBeforeSession with the
 * calendar's time in milliseconds, and logs.
 */
package com.zoho.apptics.core.exceptions

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDB
import java.util.Calendar

/**
 * Removes crashes that are past [ExceptionManagerImpl.maxSyncAttempts] or dated before [calendar].
 */
internal class DeleteOldCrashesLambda(
    private val owner: ExceptionManagerImpl,
    private val calendar: Calendar,
) {
    suspend operator fun invoke(db: AppticsDB) = db.crashDao().run {
        deleteFailedCrashes(owner.maxSyncAttempts)
        deleteBeforeSession(calendar.timeInMillis)
        DebugLogger.logDebug("AppticsCrashTracker - Removed the old crashes that are either greater than ${owner.maxSyncAttempts} or older than 7 days.")
        // The crash DAO itself is returned, not a count of deleted rows.
        return@run this
    }
}
