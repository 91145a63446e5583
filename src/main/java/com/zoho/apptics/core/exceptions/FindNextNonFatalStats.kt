package com.zoho.apptics.core.exceptions

import com.zoho.apptics.core.AppticsDB
import kotlin.jvm.internal.Ref

// Queries the next non-fatal exception stats row relative to the current reference row.
// Returns null if the reference row is absent.
suspend fun findNextNonFatalStats(
    database: AppticsDB,
    statsRef: Ref.ObjectRef<NonFatalStats?>,
    currentGroup: ExceptionGroups
): NonFatalStats? {
    // A null reference ends the walk without querying the database, so callers stop paging once no
    // row is held.
    val currentStats = statsRef.element ?: return null
    // The current row's id is the cursor, so each call asks for the row after it in the same group
    // and subgroup.
    return database.nonFatalDao().getNextNonFatal(currentGroup.exceptionGroupId, currentGroup.exceptionSubGroupId, currentStats.nonFatalID)
}
