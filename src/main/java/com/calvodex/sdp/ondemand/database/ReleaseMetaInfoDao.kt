/*
 * Room data access contract for release MetaInfo: a suspending read that may return null, a
 * blocking count and insert, and a delete that runs on subscription.
 */
package com.calvodex.sdp.ondemand.database

import androidx.room.Dao
import com.calvodex.sdp.ondemand.releases.ReleaseMetainfoResponse
import io.reactivex.internal.operators.completable.CompletableFromCallable

@Dao
interface ReleaseMetaInfoDao {

    suspend fun getMetaInfo(): ReleaseMetainfoResponse.MetaInfo?

    fun getCount(): Int

    fun insert(metaInfo: ReleaseMetainfoResponse.MetaInfo)

    fun deleteAll(): CompletableFromCallable
}
