/*
 * Adds two non-null integer flags to APPUSER. SQLite needs a default to add a NOT NULL column, so
 * existing users start at 0 for both.
 */
package com.zoho.accounts.zohoaccounts

import androidx.room.migration.Migration

class DBHelperMigration15(startVersion: Int, endVersion: Int) :
    Migration(startVersion, endVersion) {
    /**
     * Added MFA biometric status and setup completed flag
     */
    override fun migrate(database: androidx.sqlite.db.SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `APPUSER` ADD COLUMN MFA_WITH_BIOMETRIC_CONFIGURED INTEGER  NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE `APPUSER` ADD COLUMN MFA_SETUP_COMPLETED INTEGER  NOT NULL DEFAULT 0")

    }
}
