/*
 * Finds a crash for the group's app key and session whose status is 0.
 */
package com.zoho.apptics.core.exceptions

import com.zoho.apptics.core.AppticsDB

internal class NextCrashLambda(
    val group: ExceptionGroups,
) {
    suspend operator fun invoke(db: AppticsDB) = db.crashDao().findCrash(
        appKey = group.appKey,
        sessionId = group.sessionId,
        status = 0,
    )
}
