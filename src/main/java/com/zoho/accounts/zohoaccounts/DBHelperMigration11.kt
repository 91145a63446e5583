/*
 * Runs as the 7→8 step without touching any table; its only work is on preferences, through the
 * Context passed in at registration.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import androidx.room.migration.Migration

class DBHelperMigration11(val context: Context) : Migration(7, 8) {

    override fun migrate(database: androidx.sqlite.db.SupportSQLiteDatabase) {
        /**
         *  Clears the publickey and privatekey entries from preferences
         */
                PreferenceHelper.removeKey(context, "publickey")
        PreferenceHelper.removeKey(context, "privatekey")

    }


}
