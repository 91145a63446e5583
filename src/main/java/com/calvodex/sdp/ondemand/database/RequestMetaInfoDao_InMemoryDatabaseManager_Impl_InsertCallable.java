/*
 * Callable behind the DAO's insert Completable, built from the DAO and the metainfo row to store;
 * the constructor keeps the DAO in a field, and call runs when the Completable is subscribed.
 */
package com.calvodex.sdp.ondemand.database;

import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse;

import java.util.concurrent.Callable;

class RequestMetaInfoDao_InMemoryDatabaseManager_Impl_InsertCallable implements Callable {

    public final RequestMetaInfoDao_InMemoryDatabaseManager_Impl database;

    public RequestMetaInfoDao_InMemoryDatabaseManager_Impl_InsertCallable(RequestMetaInfoDao_InMemoryDatabaseManager_Impl database, MetaInfoResponse.RequestMetainfo requestMetainfo) {
        this.database = database;
    }

    @Override
    public final Object call() {
        throw null;
    }
}
