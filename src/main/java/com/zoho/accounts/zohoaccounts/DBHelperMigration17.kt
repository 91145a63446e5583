/*
 * Serves as the 13→14 step in DBHelper. migrate only delegates to databaseRecoveryFix, which swaps
 * the token table for a deduplicated copy.
 */
package com.zoho.accounts.zohoaccounts

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class DBHelperMigration17(startVersion: Int, endVersion: Int) :
    Migration(startVersion, endVersion) {
    override fun migrate(database: SupportSQLiteDatabase) {
        /**
         * Rebuilds IAMOAuthTokens with an apiDomain column, keeping one row per type and ZUID
         */

        databaseRecoveryFix(database)
    }


    /**
     * Duplicates must be removed before the final step, because the unique index on type and ZUID
     * cannot be built while two rows share a pair. For example, with two rows of type AT and ZUID
     * u1 holding tokens a1 and b2, MIN(token) keeps only a1.
     */
    private fun databaseRecoveryFix(database: SupportSQLiteDatabase){

        // 1. Create the new structure safely
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `IAMOAuthTokens2` (" +
                    "`ZUID` TEXT, " +
                    "`token` TEXT NOT NULL, " +
                    "`scopes` TEXT, " +
                    "`expiry` INTEGER NOT NULL, " +
                    "`type` TEXT," +
                    "`apiDomain` TEXT DEFAULT '',"+
                    "PRIMARY KEY(`token`), " +
                    "FOREIGN KEY(`ZUID`) REFERENCES `APPUSER`(`ZUID`) ON UPDATE NO ACTION ON DELETE NO ACTION )"
        )

// 2. Copy one row per type and ZUID
        database.execSQL(
            "INSERT INTO IAMOAuthTokens2(ZUID,token,scopes,expiry,type) " +
                    "SELECT ZUID,token,scopes,expiry,type " +
                    "FROM IAMOAuthTokens " +
                    "WHERE token IN (SELECT MIN(token) FROM IAMOAuthTokens GROUP BY type,ZUID)"
        )

// 3. Swap
        database.execSQL("DROP TABLE IAMOAuthTokens;")
        // apiDomain is left out of the copy, so every surviving row holds ''. The old table's
        // indexes went with its drop, which is why the index is created afterwards.
        database.execSQL("ALTER TABLE IAMOAuthTokens2 RENAME TO IAMOAuthTokens;")

// 4. Final Index
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_IAMOAuthTokens_type_zuid` ON `IAMOAuthTokens` (`type`, `ZUID`)")

    }


}
