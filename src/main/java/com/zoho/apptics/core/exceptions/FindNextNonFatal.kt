package com.zoho.apptics.core.exceptions

import com.zoho.apptics.core.AppticsDB

// Queries the first non-fatal exception stats row for a group, starting from id 0.
suspend fun findNextNonFatal(
    database: AppticsDB,
    currentGroup: ExceptionGroups
): NonFatalStats? {
    // Passing 0 as the cursor starts the walk at the beginning of the group and subgroup.
    return database.nonFatalDao().getNextNonFatal(currentGroup.exceptionGroupId, currentGroup.exceptionSubGroupId, 0)
}
