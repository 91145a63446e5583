/*
 * Performs the 2→3 step by rebuilding APPUSER and then IAMOAuthTokens. Each is created under a
 * temporary name, filled by a copy, then the old table is dropped and the new one renamed; the
 * tables keep their existing columns.
 */
package com.zoho.accounts.zohoaccounts

import androidx.room.migration.Migration

class DBHelperMigration1(startVersion: Int, endVersion: Int) :
    Migration(startVersion, endVersion) {
    override fun migrate(database: androidx.sqlite.db.SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `APPUSER2` (`ZUID` TEXT NOT NULL, `EMAIL` TEXT, `DISPLAYNAME` TEXT, `ONEAUTHLOGGEDIN` INTEGER NOT NULL, `LOCATION` TEXT, `PHOTO` BLOB, `CURR_SCOPES` TEXT, `BASE_URL` TEXT, PRIMARY KEY(`ZUID`))")
        // SELECT * copies by position, so the old APPUSER must have these eight columns in this
        // order.
        database.execSQL("INSERT INTO APPUSER2 SELECT * FROM APPUSER;")
        database.execSQL("DROP TABLE APPUSER;")
        database.execSQL("ALTER TABLE APPUSER2 RENAME TO APPUSER;")
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_APPUSER_EMAIL_ZUID` ON `APPUSER` (`EMAIL`, `ZUID`)")
        // Built after APPUSER is renamed so that its foreign key refers to the final table.
        database.execSQL("CREATE TABLE IF NOT EXISTS `IAMOAuthTokens2` (`ZUID` TEXT, `token` TEXT NOT NULL, `scopes` TEXT, `expiry` INTEGER NOT NULL, `type` TEXT, PRIMARY KEY(`token`), FOREIGN KEY(`ZUID`) REFERENCES `APPUSER`(`ZUID`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        database.execSQL("INSERT INTO IAMOAuthTokens2 SELECT * FROM IAMOAuthTokens;")
        database.execSQL("DROP TABLE IAMOAuthTokens;")
        database.execSQL("ALTER TABLE IAMOAuthTokens2 RENAME TO IAMOAuthTokens;")
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_IAMOAuthTokens_ZUID_token` ON `IAMOAuthTokens` (`ZUID`, `token`)")
    }
}
