package com.zoho.accounts.zohoaccounts

import androidx.room.migration.Migration

/**
 * This checks for the column first, so it does not fail on a database that already has
 * INFO_UPDATED_TIME.
 */
class DBHelperMigration10(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {

    override fun migrate(database: androidx.sqlite.db.SupportSQLiteDatabase) {

        // Check if APPUSER exists
        if (DBHelper.tableExists(database, "APPUSER")) {
            var columnExists = false

            var cursor: android.database.Cursor? = null
            try {
                // An empty result still carries the table's columns
                cursor = database.query("SELECT * FROM APPUSER LIMIT 0")

                // Check if the column exists by its name
                // getColumnIndex returns -1 if the column doesn't exist
                val columnIndex = cursor.getColumnIndex("INFO_UPDATED_TIME")
                columnExists = columnIndex != -1
            } catch (_: Exception) {
                // A failed probe counts as the column being missing, so the ALTER may then fail on
                // a duplicate column.
                columnExists = false
            } finally {
                cursor?.close()
            }


            if (!columnExists) {
                database.execSQL("ALTER TABLE `APPUSER` ADD COLUMN INFO_UPDATED_TIME TEXT")
            }
        }
    }
}
