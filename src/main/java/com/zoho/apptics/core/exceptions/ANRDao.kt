/*
 * Declares the ANR queries as abstract suspend functions and pairs most of them with a default
 * alias that only forwards, so both names reach the same statement. getGroups is reached through
 * getAnrGroups.
 */
package com.zoho.apptics.core.exceptions

import androidx.room.Dao

/**
 * Stored ANRs. ANRDao_Impl runs the statements; the defaults below give the names the ANR manager
 * calls them by.
 */
@Dao
interface ANRDao {
    suspend fun insertStats(stats: ANRStats): Long

    /**
     * deleteExceededRetries passes its maxRetries argument here unchanged.
     */
    suspend fun deleteByFailedCounter(failedCounter: Int)

    suspend fun incrementFailedCounter(ids: List<Int>)

    suspend fun deleteByRowIds(ids: List<Int>)

    suspend fun deleteBeforeSession(sessionStartTime: Long)

    /**
     * Returns null when no row matches all three ids. getNextAnr forwards here.
     */
    suspend fun findStat(deviceRowId: Int, userRowId: Int, rowId: Int): ANRStats?

    suspend fun getGroups(): List<ANRGroups>

    suspend fun insert(stats: ANRStats): Long = insertStats(stats)

    suspend fun deleteByIds(ids: List<Int>) = deleteByRowIds(ids)

    suspend fun incrementSyncFailedCounter(ids: List<Int>) = incrementFailedCounter(ids)

    suspend fun getAnrGroups(): List<ANRGroups> = getGroups()

    suspend fun deleteExceededRetries(maxRetries: Int) = deleteByFailedCounter(maxRetries)

    suspend fun deleteOlderThan(sessionStartTime: Long) = deleteBeforeSession(sessionStartTime)

    suspend fun getNextAnr(deviceRowId: Int, userRowId: Int, rowId: Int): ANRStats? =
        findStat(deviceRowId, userRowId, rowId)
}
