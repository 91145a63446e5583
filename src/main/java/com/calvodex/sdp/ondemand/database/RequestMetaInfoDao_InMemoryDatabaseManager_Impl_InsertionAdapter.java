/*
 * Insertion adapter for RequestMetainfo rows: createQuery gives an INSERT OR REPLACE over five
 * columns, so a row that clashes with an existing unique key overwrites it instead of failing, and
 * bind fills the placeholders.
 */
package com.calvodex.sdp.ondemand.database;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse;

class RequestMetaInfoDao_InMemoryDatabaseManager_Impl_InsertionAdapter extends EntityInsertionAdapter<MetaInfoResponse.RequestMetainfo> {

    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `RequestMetainfo` (`entity`,`fields`,`isDynamic`,`pluralName`,`relationship`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, MetaInfoResponse.RequestMetainfo item) {
        // SQLite placeholders count from 1, so index 1 is the first listed column, entity.
        statement.bindString(1, item.getEntity());
        throw null;
    }

    protected RequestMetaInfoDao_InMemoryDatabaseManager_Impl_InsertionAdapter() {
        super(null);
    }
}
