/*
 * Room data access contract for purchase-order MetaInfo: a Single read, a nullable count, a
 * blocking insert and a delete returned as a Completable.
 */
package com.calvodex.sdp.ondemand.database

import androidx.room.Dao
import com.calvodex.sdp.ondemand.purchaseorder.model.PurchaseOrderMetaInfoResponse
import io.reactivex.internal.operators.completable.CompletableFromCallable
import io.reactivex.internal.operators.single.SingleCreate

@Dao
interface PurchaseOrderMetaInfoDao {

    fun getMetaInfo(): SingleCreate<PurchaseOrderMetaInfoResponse.MetaInfo>

    fun getCount(): Int?

    fun insert(metaInfo: PurchaseOrderMetaInfoResponse.MetaInfo)

    fun deleteAll(): CompletableFromCallable

}
