/*
 * Builds the sign-in SDK's Room database by hand. createOpenHelper gives Room a RoomOpenHelper
 * whose delegate creates the three tables from the companion's SQL strings on a new file, and the
 * configured factory opens that file. On each open the delegate stores the database and starts the
 * invalidation tracker for APPUSER, IAMOAuthTokens and MICSCache. Each DAO getter makes one
 * implementation on its first call and returns that same object afterwards.
 */
package com.zoho.accounts.zohoaccounts.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * Room implementation of AppDatabase, written in the form Room's annotation processor gives (the
 * build runs no processor): it creates the version-14 schema on a new install and hands out the
 * DAO implementations beside it.
 */
@Suppress("DEPRECATION")
class AppDatabase_Impl : AppDatabase() {
    /**
     * Volatile, so a DAO stored inside the synchronized block is visible to threads that read this
     * field without taking the lock.
     */
    @Volatile
    private var userDao: UserDao? = null

    @Volatile
    private var tokenDao: TokenDao? = null

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // The helper opens the file at version 14. A new file goes through createAllTables. A file
        // at a lower version is upgraded by whatever migrations the Room builder was given. The
        // same string serves as both the identity hash and the legacy hash.
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(14) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                // APPUSER is created first, because the token and MICS tables both declare a ZUID
                // foreign key that references it.
                db.execSQL(CREATE_APPUSER)
                db.execSQL(CREATE_TOKENS)
                db.execSQL(CREATE_MICS)
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                // The tables are dropped in reverse order: the two tables holding foreign keys go
                // before the APPUSER table they point to.
                db.execSQL("DROP TABLE IF EXISTS `MICSCache`")
                db.execSQL("DROP TABLE IF EXISTS `IAMOAuthTokens`")
                db.execSQL("DROP TABLE IF EXISTS `APPUSER`")
            }

            override fun onCreate(db: SupportSQLiteDatabase) {}

            // Stores the opened database for RoomDatabase, then starts tracking the three tables
            // named in createInvalidationTracker.
            override fun onOpen(db: SupportSQLiteDatabase) {
                mDatabase = db
                internalInitInvalidationTracker(db)
            }

            override fun onPreMigrate(db: SupportSQLiteDatabase) {}

            override fun onPostMigrate(db: SupportSQLiteDatabase) {}

            // Returns valid without comparing the tables in the file against the CREATE statements
            // below.
            override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult =
                RoomOpenHelper.ValidationResult(true, null)
        }, IDENTITY_HASH, IDENTITY_HASH)
        val configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name)
            .callback(callback)
            .build()
        return config.sqliteOpenHelperFactory.create(configuration)
    }

    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, HashMap<String, String>(0), HashMap<String, Set<String>>(0),
            "APPUSER", "IAMOAuthTokens", "MICSCache")

    override fun clearAllTables() {
        // Deleting runs on the caller's thread, so this call throws on the main thread.
        assertNotMainThread()
        val db = openHelper.writableDatabase
        try {
            // All three deletes run in one transaction, child tables before APPUSER, so a failure
            // rolls back every table together.
            beginTransaction()
            db.execSQL("DELETE FROM `MICSCache`")
            db.execSQL("DELETE FROM `IAMOAuthTokens`")
            db.execSQL("DELETE FROM `APPUSER`")
            setTransactionSuccessful()
        } finally {
            endTransaction()
            // The WAL checkpoint and VACUUM run after the transaction ends, to return freed pages
            // to the file system. VACUUM is skipped while an outer transaction is still open,
            // because SQLite rejects VACUUM inside a transaction.
            db.query("PRAGMA wal_checkpoint(FULL)").close()
            if (!db.inTransaction()) db.execSQL("VACUUM")
        }
    }

    /**
     * Double-checked locking: a thread that loses the race finds the DAO already set under the
     * lock and returns it, so there is one UserDao_Impl per database object.
     */
    override fun userDao(): UserDao =
        userDao ?: synchronized(this) { userDao ?: UserDao_Impl(this).also { userDao = it } }

    override fun tokenDao(): TokenDao =
        tokenDao ?: synchronized(this) { tokenDao ?: TokenDao_Impl(this).also { tokenDao = it } }

    private companion object {
        /**
         * Fixed string that RoomOpenHelper receives as both the current hash and the legacy hash.
         */
        const val IDENTITY_HASH = "iamoauthlib-v14"

        const val CREATE_APPUSER = "CREATE TABLE IF NOT EXISTS `APPUSER` (`ZUID` TEXT NOT NULL, `EMAIL` TEXT, " +
            "`DISPLAYNAME` TEXT, `ONEAUTHLOGGEDIN` INTEGER NOT NULL, `LOCATION` TEXT, " +
            "`ENHANCED_VERSION` INTEGER NOT NULL DEFAULT 0, `INFO_UPDATED_TIME` TEXT, `CURR_SCOPES` TEXT, " +
            "`BASE_URL` TEXT, `SIGNED_IN` INTEGER NOT NULL DEFAULT 1, `STATUS` INTEGER NOT NULL DEFAULT 1, " +
            "`APP_LOCK_STATUS` TEXT, `MFA_WITH_BIOMETRIC_CONFIGURED` INTEGER NOT NULL DEFAULT 0, " +
            "`MFA_SETUP_COMPLETED` INTEGER NOT NULL DEFAULT 0, `LOCALE` TEXT DEFAULT '', `GENDER` TEXT DEFAULT '', " +
            "`FIRST_NAME` TEXT DEFAULT '', `LAST_NAME` TEXT DEFAULT '', `TIME_ZONE` TEXT DEFAULT '', " +
            "`PROFILE_UPDATED_TIME` TEXT DEFAULT '', `LOCATION_META` TEXT DEFAULT '', PRIMARY KEY(`ZUID`))"

        /**
         * Tokens are keyed by their text, so storing the same token twice conflicts. ZUID may be
         * null here, while expiry can never be.
         */
        const val CREATE_TOKENS = "CREATE TABLE IF NOT EXISTS `IAMOAuthTokens` (`ZUID` TEXT, `token` TEXT NOT NULL, " +
            "`scopes` TEXT, `expiry` INTEGER NOT NULL, `type` TEXT, `apiDomain` TEXT DEFAULT '', " +
            "PRIMARY KEY(`token`), FOREIGN KEY(`ZUID`) REFERENCES `APPUSER`(`ZUID`) ON UPDATE NO ACTION ON DELETE NO ACTION )"

        /**
         * The ZUID primary key allows at most one cached row per account, which is why
         * MicsCacheInsertionAdapter's REPLACE overwrites the earlier row.
         */
        const val CREATE_MICS = "CREATE TABLE IF NOT EXISTS `MICSCache` (`ZUID` TEXT NOT NULL, `PAYLOAD_DATA` TEXT NOT NULL, " +
            "`EXPIRY` INTEGER NOT NULL, PRIMARY KEY(`ZUID`), FOREIGN KEY(`ZUID`) REFERENCES `APPUSER`(`ZUID`) ON UPDATE NO ACTION ON DELETE NO ACTION )"
    }
}
