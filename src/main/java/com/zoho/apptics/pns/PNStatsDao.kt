/*
 * Declares suspending operations on PNStats rows: insert, read the latest, delete or bump failure
 * counts by row id, and prune by failure count or age.
 */
package com.zoho.apptics.pns

import androidx.room.Dao

@Dao
internal interface PNStatsDao {
    suspend fun insert(stats: PNStats)

    suspend fun getLatestStats(): List<PNStats>

    suspend fun deleteByRowIds(rowIds: List<Int?>)

    suspend fun incrementSyncFailedCounter(rowIds: List<Int?>)

    suspend fun deleteFailedAtLeast(minFailedCount: Int)

    suspend fun deleteOlderThan(cutoffTimeStamp: Long)

}
