package com.zoho.apptics.core.exceptions

import androidx.room.Dao

/**
 * Room generates the implementation of this interface.
 */
@Dao
interface NonFatalDao {
    suspend fun incrementSyncFailedCount(nonFatalProcessRows: List<NonFatalStats>)

    /**
     * Returns null when no row follows the given id in that group and subgroup, which ends the
     * paging loop.
     */
    suspend fun getNextNonFatal(
        groupId: Int,
        subGroupId: Int,
        nonFatalId: Int
    ): NonFatalStats?

    suspend fun getNonFatalCountByGroup(groupId: Int): Int

    suspend fun getNonFatalByTime(time: Long): List<NonFatalStats>

    suspend fun getNonFatalGroups(): List<ExceptionGroups>

    suspend fun deleteOlderThan(currentTime: Long)

    suspend fun deleteNonFatals(nonFatalProcessRows: List<NonFatalStats>)

    suspend fun insertNonFatal(nonFatal: NonFatalStats)

    suspend fun deleteSentNonFatals(nonFatalProcessRows: List<NonFatalStats>)
}
