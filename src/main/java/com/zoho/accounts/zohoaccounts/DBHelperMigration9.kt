/*
 * Performs the 5→6 step. Every existing user row gets SIGNED_IN 1 until signOut stores 0 for that
 * user.
 */
package com.zoho.accounts.zohoaccounts

import androidx.room.migration.Migration

class DBHelperMigration9(startVersion: Int, endVersion: Int) :
    Migration(startVersion, endVersion) {
    /**
     * Adds the SIGNED_IN column.
     */
    override fun migrate(database: androidx.sqlite.db.SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `APPUSER` ADD COLUMN SIGNED_IN INTEGER NOT NULL DEFAULT 1")
    }
}
