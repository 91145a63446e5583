/*
 * Declares the Room access methods for RequestMetainfo: a deferred insert and delete, a Single
 * read and a blocking count.
 */
package com.calvodex.sdp.ondemand.database

import androidx.room.Dao
import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse
import io.reactivex.internal.operators.completable.CompletableFromCallable
import io.reactivex.internal.operators.single.SingleCreate

@Dao
interface RequestMetaInfoDao {

    fun insert(requestmetainfo: MetaInfoResponse.RequestMetainfo): CompletableFromCallable


    /**
     * In the shown implementation, the returned Single fails with EmptyResultSetException when no
     * row is stored.
     */
    fun getAllRequestMetaInfo(): SingleCreate<MetaInfoResponse.RequestMetainfo>

    fun getCount(): Int


    fun deleteAll(): CompletableFromCallable

}
