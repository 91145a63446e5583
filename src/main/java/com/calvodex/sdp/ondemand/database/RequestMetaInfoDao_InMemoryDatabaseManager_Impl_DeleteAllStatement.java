/*
 * Shared statement whose SQL deletes every row of requestmetainfo; it takes no bind arguments, and
 * its constructor passes a null database to the parent.
 */
package com.calvodex.sdp.ondemand.database;

import androidx.room.SharedSQLiteStatement;

class RequestMetaInfoDao_InMemoryDatabaseManager_Impl_DeleteAllStatement extends SharedSQLiteStatement {

    @Override
    public final String createQuery() {
        return "DELETE FROM requestmetainfo";
    }

    protected RequestMetaInfoDao_InMemoryDatabaseManager_Impl_DeleteAllStatement() {
        super(null);
    }
}
