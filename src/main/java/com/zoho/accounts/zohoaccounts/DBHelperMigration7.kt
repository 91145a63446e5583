/*
 * Performs the 4→5 step by adding ENHANCED_VERSION in place. A non-null column needs its default,
 * so existing users get 0.
 */
package com.zoho.accounts.zohoaccounts

import androidx.room.migration.Migration

class DBHelperMigration7(startVersion: Int, endVersion: Int) :
    Migration(startVersion, endVersion) {
    override fun migrate(database: androidx.sqlite.db.SupportSQLiteDatabase) {
        /**
         * Adds the ENHANCED_VERSION column
         */
        database.execSQL("ALTER TABLE `APPUSER` ADD COLUMN ENHANCED_VERSION INTEGER NOT NULL DEFAULT 0")
    }
}
