/*
 * Declares the Room queries over the EngagementStats table. Rows are kept in rowId order, and each
 * row has a sync-failure counter that can be raised and later used to prune rows. Room builds the
 * implementation from the SQL in each annotation.
 */
package com.zoho.apptics.core.engage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface EngagementDao {

    @Insert
    suspend fun insert(engagement: EngagementStats)

    /**
     * The newest row is the one with the largest rowId, which may not be the one with the latest
     * sessionStartTime.
     */
    @Query("SELECT * FROM EngagementStats ORDER BY rowId DESC LIMIT 1")
    suspend fun getLatest(): EngagementStats?

    @Query("SELECT * FROM EngagementStats WHERE rowId < :rowId ORDER BY rowId DESC LIMIT 1")
    suspend fun getPreviousStats(rowId: Int): EngagementStats?

    @Query("DELETE FROM EngagementStats WHERE rowId = :rowId")
    suspend fun deleteByRowId(rowId: Int)

    @Query("UPDATE EngagementStats SET syncFailedCounter = syncFailedCounter + 1 WHERE rowId = :rowId")
    suspend fun incrementSyncFailedCounter(rowId: Int)

    @Query("SELECT COUNT(*) FROM EngagementStats")
    suspend fun count(): Int?

    @Query("DELETE FROM EngagementStats WHERE sessionStartTime < :sessionStartTime AND sessionStartTime != 0")
    suspend fun deleteOldSessions(sessionStartTime: Long)

    @Query("DELETE FROM EngagementStats WHERE syncFailedCounter >= :failedCounter")
    suspend fun deleteFailedAtLeast(failedCounter: Int)
}
