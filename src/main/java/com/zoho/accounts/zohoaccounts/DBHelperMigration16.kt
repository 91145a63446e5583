/*
 * Adds LOCATION_META to APPUSER and moves a value saved in preferences into it.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.migration.Migration

class DBHelperMigration16(val context: Context) : Migration(12, 13) {
    override fun migrate(db: androidx.sqlite.db.SupportSQLiteDatabase) {
        // Schema change
        db.execSQL("""ALTER TABLE `APPUSER` ADD COLUMN LOCATION_META TEXT DEFAULT ''""")

        // Data migration: move value from preferences into the new column
        val savedValue = PreferenceHelper.getValue(context, "X-Location-Meta")
        // The update has no filter, so a non-empty value is written into every APPUSER row.
        // removeValue is called only after that update, and a null or empty value leaves
        // everything as is.
        if(!savedValue.isNullOrEmpty()) {
            val values = android.content.ContentValues().apply {
                put("LOCATION_META", savedValue)
            }
            db.update("APPUSER", SQLiteDatabase.CONFLICT_REPLACE, values, null, null)
            PreferenceHelper.removeValue(context,"X-Location-Meta")
        }
    }
}
