package com.zoho.apptics.core.exceptions

import com.zoho.apptics.core.AppticsDB

// Fetches the non-fatal group and subgroup pairs.
suspend fun fetchNonFatalGroups(database: AppticsDB): List<ExceptionGroups> {
    // Each returned pair is later used as the group key for walking that group's rows.
    return database.nonFatalDao().getNonFatalGroups()
}
