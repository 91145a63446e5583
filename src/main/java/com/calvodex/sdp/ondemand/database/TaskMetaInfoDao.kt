/*
 * Declares the Room data access for TaskMetaInfoTable. Reads of the stored meta info are returned
 * as an Rx Single, and inserts replace a conflicting row. Deleting every row is deferred inside a
 * Completable, and the count covers only rows whose pluralName is not NULL.
 */
package com.calvodex.sdp.ondemand.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.calvodex.sdp.ondemand.task.model.TaskMetaInfoResponse
import io.reactivex.internal.operators.completable.CompletableFromCallable
import io.reactivex.internal.operators.single.SingleCreate

@Dao
interface TaskMetaInfoDao {

    @Query("SELECT * FROM TaskMetaInfoTable")
    fun getAllMetaInfo(): SingleCreate<TaskMetaInfoResponse.MetaInfo>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(metaInfo: TaskMetaInfoResponse.MetaInfo?)

    @Query("DELETE FROM TaskMetaInfoTable")
    fun clearAll(): CompletableFromCallable

    @Query("SELECT COUNT(pluralName) FROM TaskMetaInfoTable")
    fun getCount(): Int
}
