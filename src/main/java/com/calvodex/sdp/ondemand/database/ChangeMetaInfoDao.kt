/*
 * Declares access to the stored change meta info. ChangeMetaInfoDao_Impl implements it with SQL on
 * ChangeMetaInfoTable, and the read and the delete come back as RxJava types that run on
 * subscription.
 */
package com.calvodex.sdp.ondemand.database

import androidx.room.Dao
import com.calvodex.sdp.ondemand.change.model.ChangeMetaInfoResponse
import io.reactivex.internal.operators.completable.CompletableFromCallable
import io.reactivex.internal.operators.single.SingleCreate

@Dao
interface ChangeMetaInfoDao {
    fun insert(metaInfo: ChangeMetaInfoResponse.MetaInfo)

    fun getCount(): Int

    fun getAll(): SingleCreate<ChangeMetaInfoResponse.MetaInfo>

    fun deleteAll(): CompletableFromCallable
}
