/*
 * Exposes the requestmetainfo table through RxJava types. deleteAll and insert wrap their work in
 * a CompletableFromCallable, and getAllRequestMetaInfo wraps a select over all five columns in a
 * Single built by RxRoom. Because the work sits inside callables, none of it runs until a
 * subscriber subscribes.
 */
package com.calvodex.sdp.ondemand.database;

import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse;

import io.reactivex.internal.operators.completable.CompletableFromCallable;
import io.reactivex.internal.operators.single.SingleCreate;

public final class RequestMetaInfoDao_InMemoryDatabaseManager_Impl implements RequestMetaInfoDao {

    @Override
    public final CompletableFromCallable deleteAll() {
        return new CompletableFromCallable(new RequestMetaInfoDao_InMemoryDatabaseManager_Impl_DeleteAllCallable(this));
    }

    @Override
    public final SingleCreate getAllRequestMetaInfo() {
        // The query has zero bind arguments; the query callable receives it and releases it when
        // that callable is finalized.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT `requestmetainfo`.`entity` AS `entity`, `requestmetainfo`.`fields` AS `fields`, `requestmetainfo`.`isDynamic` AS `isDynamic`, `requestmetainfo`.`pluralName` AS `pluralName`, `requestmetainfo`.`relationship` AS `relationship` FROM requestmetainfo", 0);
        return RxRoom.createSingle(new RequestMetaInfoDao_InMemoryDatabaseManager_Impl_QueryCallable(this, acquire));
    }

    @Override
    public final CompletableFromCallable insert(MetaInfoResponse.RequestMetainfo requestMetainfo) {
        return new CompletableFromCallable(new RequestMetaInfoDao_InMemoryDatabaseManager_Impl_InsertCallable(this, requestMetainfo));
    }

    @Override
    public final int getCount() {
        RoomSQLiteQuery.acquire("SELECT COUNT(pluralName) FROM requestmetainfo", 0);
        throw null;
    }
}
