/*
 * Returns the crash groups straight from the database's crash DAO.
 */
package com.zoho.apptics.core.exceptions

import com.zoho.apptics.core.AppticsDB

internal class CrashGroupsLambda {
    suspend operator fun invoke(
        db: AppticsDB
    ) = db.crashDao().getCrashGroups()
}
