/*
 * Looks up a crash for the group's app key and session, using the crash held in a shared
 * reference.
 */
package com.zoho.apptics.core.exceptions

import com.zoho.apptics.core.AppticsDB
import kotlin.jvm.internal.Ref

internal class FindCrashLambda(
    private val crashRef: Ref.ObjectRef<CrashStats?>,
    private val groups: ExceptionGroups,
) {
    /**
     * Yields null without touching the database when crashRef holds nothing; otherwise passes that
     * crash's rowId as the status.
     */
    suspend operator fun invoke(db: AppticsDB) = crashRef.element?.let {
        db.crashDao().findCrash(
            appKey = groups.appKey,
            sessionId = groups.sessionId,
            status = it.rowId,
        )
    }
}
