package com.zoho.accounts.zohoaccounts.database;

import androidx.room.SharedSQLiteStatement;

// Was MicsCacheDao_Impl$2, a name that clashes with javac's own inner-class names.
class MicsCacheDeleteStatement extends SharedSQLiteStatement {
    protected MicsCacheDeleteStatement() {
        super(null);
    }

    @Override
    public final String createQuery() {
        // Removes every cached row for one ZUID; a ZUID with no rows is a no-op.
        return "DELETE FROM MICSCACHE WHERE ZUID = ?";
    }
}
