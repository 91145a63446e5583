/*
 * Declares suspend Room data-access calls for stored non-fatal stats; after a sync, callers delete
 * sent rows or count failed syncs by row id.
 */
package com.zoho.apptics.core.exceptions

import androidx.room.Dao

@Dao
interface NonFatalDao {
    suspend fun incrementSyncFailedCount(nonFatalProcessRows: List<Int?>)

    /**
     * Callers pass 0 for the first row, then the previous row's nonFatalID to step forward.
     */
    suspend fun getNextNonFatal(
        groupId: Int,
        subGroupId: Int,
        nonFatalId: Int
    ): NonFatalStats?

    suspend fun getNonFatalCountByGroup(groupId: Int)

    suspend fun getNonFatalByTime(time: Long)

    suspend fun getNonFatalGroups(): List<ExceptionGroups>

    suspend fun deleteOlderThan(currentTime: Long): List<Int?>

    suspend fun deleteNonFatals(nonFatalProcessRows: List<Int?>)

    suspend fun insertNonFatal(nonFatal: NonFatalStats)

    suspend fun deleteSentNonFatals(nonFatalProcessRows: List<Int?>)
}
