/*
 * Adds a non-null STATUS integer to APPUSER. Every existing user row gets 1 until updateUserFlag
 * stores another value for that user.
 */
package com.zoho.accounts.zohoaccounts

import androidx.room.migration.Migration

class DBHelperMigration12(startVersion: Int, endVersion: Int) :
    Migration(startVersion, endVersion) {
    /**
     * Adds the STATUS column
     */
    override fun migrate(database: androidx.sqlite.db.SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `APPUSER` ADD COLUMN STATUS INTEGER NOT NULL DEFAULT 1")
    }
}
