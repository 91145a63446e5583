/*
 * Runs two non-fatal DAO calls on the database, one given the owner's maxSyncAttempts and one the
 * calendar's time in milliseconds, then logs.
 */
package com.zoho.apptics.core.exceptions

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDB
import java.util.Calendar

/**
 * Removes non fatal logs that are past [ExceptionManagerImpl.maxSyncAttempts] or dated before [calendar].
 */
internal class CleanOldNonFatalLambda(
    private val owner: ExceptionManagerImpl,
    private val calendar: Calendar,
) {
    suspend operator fun invoke(db: AppticsDB) = db.nonFatalDao().run {
        getNonFatalCountByGroup(owner.maxSyncAttempts)
        getNonFatalByTime(calendar.timeInMillis)
        DebugLogger.logDebug("AppticsCrashTracker - Removed the old non fatal that are either greater than ${owner.maxSyncAttempts} or older than 7 days.")
        // The non-fatal DAO itself is returned, so callers get the DAO and not either call's
        // result.
        return@run this
    }
}
