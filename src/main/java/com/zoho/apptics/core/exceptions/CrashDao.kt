/*
 * Room DAO for the CrashStats table whose queries match the ANR DAO: inserts abort on conflict,
 * rows are purged by failure count or by an earlier nonzero session start, failure counters are
 * raised or rows deleted by rowId lists, and one record after a given rowId is fetched per device
 * and user.
 */
package com.zoho.apptics.core.exceptions

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
public interface CrashDao {


    @Insert(onConflict = OnConflictStrategy.ABORT)
    public suspend fun insertCrash(stats: CrashStats):Long


    @Query("DELETE FROM CrashStats WHERE syncFailedCounter >=?")
    public suspend fun deleteFailedCrashes(failedCounter:Int)

    @Query("DELETE FROM CrashStats WHERE sessionStartTime < ? AND sessionStartTime != 0")
    public suspend fun deleteBeforeSession(sessionStartTime:Long)

    @Query("UPDATE CrashStats SET syncFailedCounter = syncFailedCounter + 1 WHERE rowId in (:ids)")
    public suspend fun incrementFailedCounter(ids:List<Int?>)

    @Query("DELETE FROM CrashStats WHERE rowId in (:ids)")
    public suspend fun deleteByRowIds(ids:List<Int?>)


    /**
     * Grouping also by isANR means the same device and user pair can appear twice, once per isANR
     * value.
     */
    @Query("SELECT deviceRowId, userRowId, isANR FROM CrashStats GROUP BY deviceRowId, userRowId, isANR")
    public suspend fun getCrashGroups():List<ExceptionGroups>

    @Query("SELECT * FROM CrashStats WHERE  deviceRowId = :deviceRowId AND userRowId = :userRowId AND rowId > :rowId LIMIT 1")
    public suspend fun findCrash(deviceRowId: Int, userRowId:Int, rowId: Int):CrashStats?

    @Query("SELECT * FROM CrashStats")
    public suspend fun getAllCrashes():Int?

}
