/*
 * Callable behind the DAO's deleteAll Completable; it keeps the DAO that created it, and its call
 * runs only when that Completable is subscribed.
 */
package com.calvodex.sdp.ondemand.database;

import java.util.concurrent.Callable;

class RequestMetaInfoDao_InMemoryDatabaseManager_Impl_DeleteAllCallable implements Callable {

    public final RequestMetaInfoDao_InMemoryDatabaseManager_Impl database;

    public RequestMetaInfoDao_InMemoryDatabaseManager_Impl_DeleteAllCallable(RequestMetaInfoDao_InMemoryDatabaseManager_Impl database) {
        this.database = database;
    }

    @Override
    public final Object call() {
        throw null;
    }
}
