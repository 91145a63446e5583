package com.zoho.accounts.zohoaccounts.database;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

// Was MicsCacheDao_Impl$1, a name that clashes with javac's own inner-class names.
class MicsCacheInsertionAdapter extends EntityInsertionAdapter<MicsTable> {
    protected MicsCacheInsertionAdapter() {
        // Room's generated adapters take the database; this one passes null, so it holds none.
        super(null);
    }

    @Override
    public final String createQuery() {
        // REPLACE means a second row with the same key overwrites the first instead of failing.
        return "INSERT OR REPLACE INTO `MICSCache` (`ZUID`,`PAYLOAD_DATA`,`EXPIRY`) VALUES (?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, MicsTable value) {
        // MicsTable exposes no values, so every column gets an empty default
        statement.bindNull(1);
        statement.bindNull(2);
        statement.bindLong(3, 0L);
    }
}
