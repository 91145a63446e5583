/*
 * Serves as the 1→6 step in DBHelper. It reaches the version-6 tables, where APPUSER has no PHOTO
 * and gains ENHANCED_VERSION and SIGNED_IN, whichever starting layout it finds.
 */
package com.zoho.accounts.zohoaccounts

import androidx.room.migration.Migration

/**
 * Rebuilds APPUSER and IAMOAuthTokens when APPUSER exists; otherwise creates APPUSER
 * and recreates IAMOAuthTokens with its foreign key if that table exists.
 */
class DBHelperMigration8(startVersion: Int, endVersion: Int) :
    Migration(startVersion, endVersion) {
    override fun migrate(database: androidx.sqlite.db.SupportSQLiteDatabase) {
        // When APPUSER exists, its users are kept through a rebuild; otherwise APPUSER starts
        // empty.
        if(DBHelper.tableExists(database,"APPUSER")) {
            // APPUSER exists: do column-listed copy
            database.execSQL("CREATE TABLE IF NOT EXISTS `APPUSER2` (`ZUID` TEXT NOT NULL, `EMAIL` TEXT, `DISPLAYNAME` TEXT, `ONEAUTHLOGGEDIN` INTEGER NOT NULL, `LOCATION` TEXT, `CURR_SCOPES` TEXT, `BASE_URL` TEXT, `ENHANCED_VERSION` INTEGER NOT NULL DEFAULT 0, `SIGNED_IN` INTEGER NOT NULL DEFAULT 1, PRIMARY KEY(`ZUID`))")
            // Seven selected columns go into their named targets in APPUSER2; ENHANCED_VERSION
            // and SIGNED_IN take their defaults.
            database.execSQL("INSERT INTO APPUSER2 (`ZUID`,`EMAIL`,`DISPLAYNAME`,`ONEAUTHLOGGEDIN`,`LOCATION`,`CURR_SCOPES`,`BASE_URL`) SELECT `ZUID`,`EMAIL`,`DISPLAYNAME`,`ONEAUTHLOGGEDIN`,`LOCATION`,`CURR_SCOPES`,`BASE_URL` FROM APPUSER;")
            // The old APPUSER is dropped only after its rows are copied, and the new table then
            // takes its name.
            database.execSQL("DROP TABLE APPUSER;")
            database.execSQL("ALTER TABLE APPUSER2 RENAME TO APPUSER;")
            // Indexes come after each rename because dropping the old table dropped its indexes
            // too.
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_APPUSER_EMAIL_ZUID` ON `APPUSER` (`EMAIL`, `ZUID`)")
            // Created once APPUSER has its final name so that the foreign key points at it. The
            // SELECT * copy needs the old five token columns in this order.
            database.execSQL("CREATE TABLE IF NOT EXISTS `IAMOAuthTokens2` (`ZUID` TEXT, `token` TEXT NOT NULL, `scopes` TEXT, `expiry` INTEGER NOT NULL, `type` TEXT, PRIMARY KEY(`token`), FOREIGN KEY(`ZUID`) REFERENCES `APPUSER`(`ZUID`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
            database.execSQL("INSERT INTO IAMOAuthTokens2 SELECT * FROM IAMOAuthTokens;")
            database.execSQL("DROP TABLE IAMOAuthTokens;")
            database.execSQL("ALTER TABLE IAMOAuthTokens2 RENAME TO IAMOAuthTokens;")
            // DBHelperMigration17 later replaces this ZUID and token index with a unique index on
            // type and ZUID.
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_IAMOAuthTokens_ZUID_token` ON `IAMOAuthTokens` (`ZUID`, `token`)")
        }
        else{
        // No APPUSER yet: create it
        database.execSQL("CREATE TABLE IF NOT EXISTS `APPUSER` (`ZUID` TEXT NOT NULL, `EMAIL` TEXT, `DISPLAYNAME` TEXT, `ONEAUTHLOGGEDIN` INTEGER NOT NULL, `LOCATION` TEXT, `CURR_SCOPES` TEXT, `BASE_URL` TEXT, `ENHANCED_VERSION` INTEGER NOT NULL DEFAULT 0, `SIGNED_IN` INTEGER NOT NULL DEFAULT 1, PRIMARY KEY(`ZUID`))")
        // No user rows exist in this branch, so the SIGNED_IN default of 1 applies only to rows
        // inserted later without that column.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_APPUSER_EMAIL_ZUID` ON `APPUSER` (`EMAIL`, `ZUID`)")
        // Recreate IAMOAuthTokens with the foreign key if it exists
        if (DBHelper.tableExists(database, "IAMOAuthTokens")) {
            // The old token table goes with its rows, and the empty replacement carries the
            // foreign key to the new APPUSER.
            database.execSQL("DROP TABLE IAMOAuthTokens;")
            database.execSQL("CREATE TABLE IF NOT EXISTS `IAMOAuthTokens` (`ZUID` TEXT, `token` TEXT NOT NULL, `scopes` TEXT, `expiry` INTEGER NOT NULL, `type` TEXT, PRIMARY KEY(`token`), FOREIGN KEY(`ZUID`) REFERENCES `APPUSER`(`ZUID`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_IAMOAuthTokens_ZUID_token` ON `IAMOAuthTokens` (`ZUID`, `token`)")
        }
    }}
}
