package com.zoho.accounts.zohoaccounts.database;

import androidx.room.SharedSQLiteStatement;

class MicsCacheDao_Impl$2 extends SharedSQLiteStatement {
    protected MicsCacheDao_Impl$2() {
        super(null);
    }

    @Override
    public final String createQuery() {
        // Removes every cached row for one ZUID; a ZUID with no rows is a no-op.
        return "DELETE FROM MICSCACHE WHERE ZUID = ?";
    }
}
