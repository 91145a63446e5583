/*
 * Callable that runs the select built by getAllRequestMetaInfo once its Single is subscribed,
 * passing the query to DBUtil.query. It holds the acquired RoomSQLiteQuery, which finalize
 * releases back to Room when this object is collected, so the query must stay unreleased until
 * then.
 */
package com.calvodex.sdp.ondemand.database;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse;

import java.util.List;
import java.util.concurrent.Callable;

class RequestMetaInfoDao_InMemoryDatabaseManager_Impl_QueryCallable implements Callable<List<MetaInfoResponse.RequestMetainfo>> {

    public final RequestMetaInfoDao_InMemoryDatabaseManager_Impl database;
    public final RoomSQLiteQuery query;

    public RequestMetaInfoDao_InMemoryDatabaseManager_Impl_QueryCallable(RequestMetaInfoDao_InMemoryDatabaseManager_Impl database, RoomSQLiteQuery query) {
        this.database = database;
        this.query = query;
    }

    @Override
    public final List<MetaInfoResponse.RequestMetainfo> call() {
        DBUtil.query(null, query, false, null);
        throw null;
    }

    // Releases the query once this callable is collected
    @Override
    public final void finalize() {
        query.release();
    }
}
