package com.zoho.apptics.pns

import com.zoho.apptics.core.AppticsDB

/**
 * Inserts a push notification stat record into the database.
 *
 * @param stats The stat record to insert.
 */
internal suspend fun AppticsDB.insertStat(stats: PNStats) {
    // Stored rows are uploaded later by NotificationServiceManager.
    pnStatsDao().insert(stats)
}
