/*
 * Room data access contract for newly identified asset MetaInfo: a suspending read that may return
 * null, a row count, a blocking insert and a deferred delete.
 */
package com.calvodex.sdp.ondemand.database

import androidx.room.Dao
import com.calvodex.sdp.ondemand.asset.fentetro.model.NewlyIdentifiedAssetMetaInfoResponse
import io.reactivex.internal.operators.completable.CompletableFromCallable

@Dao
interface NewlyIdentifiedAssetMetaInfo {
    suspend fun getMetaInfo(): NewlyIdentifiedAssetMetaInfoResponse.MetaInfo?

    fun deleteAll(): CompletableFromCallable

    fun getCount(): Int

    fun insert(metaInfo: NewlyIdentifiedAssetMetaInfoResponse.MetaInfo)

}
