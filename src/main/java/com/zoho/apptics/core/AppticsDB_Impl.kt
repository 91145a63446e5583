/*
 * Builds the analytics database from a fixed schema. createOpenHelper gives Room a RoomOpenHelper
 * whose delegate creates every table from CREATE_STATEMENTS, records the identity hash, and on
 * each open checks that each table has all its columns. It also forwards create, open and
 * destructive-migration events to the registered callbacks. TABLE_COLUMNS is the single list of
 * tables that dropping, clearing, tracking and validation all walk, in its insertion order. Each
 * DAO is created lazily, once per database instance.
 */
package com.zoho.apptics.core

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.zoho.apptics.core.device.DeviceDao
import com.zoho.apptics.core.device.DeviceDao_Impl
import com.zoho.apptics.core.engage.EngagementDao
import com.zoho.apptics.core.engage.EngagementDao_Impl
import com.zoho.apptics.core.exceptions.ANRDao
import com.zoho.apptics.core.exceptions.ANRDao_Impl
import com.zoho.apptics.core.exceptions.CrashDao
import com.zoho.apptics.core.exceptions.CrashDao_Impl
import com.zoho.apptics.core.exceptions.NonFatalDao
import com.zoho.apptics.core.exceptions.NonFatalDao_Impl
import com.zoho.apptics.core.feedback.AttachmentDao
import com.zoho.apptics.core.feedback.AttachmentDao_Impl
import com.zoho.apptics.core.feedback.FeedbackDao
import com.zoho.apptics.core.feedback.FeedbackDao_Impl
import com.zoho.apptics.core.jwt.JwtDao
import com.zoho.apptics.core.jwt.JwtDao_Impl
import com.zoho.apptics.core.user.UserDao
import com.zoho.apptics.core.user.UserDao_Impl
import com.zoho.apptics.pns.PNStatsDao
import com.zoho.apptics.pns.PNStatsDao_Impl

/**
 * Room implementation of AppticsDB (what Room's compiler would generate; Room finds it by the
 * name AppticsDB_Impl). Schema version 7: the tables below are the ones MIGRATION_1_2 ..
 * MIGRATION_6_7 lead to.
 */
class AppticsDB_Impl : AppticsDB() {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls share one instance, and a
     * DAO that is never asked for is never built.
     */
    private val deviceDao: DeviceDao by lazy { DeviceDao_Impl(this) }
    private val userDao: UserDao by lazy { UserDao_Impl(this) }
    private val engagementDao: EngagementDao by lazy { EngagementDao_Impl(this) }
    private val crashDao: CrashDao by lazy { CrashDao_Impl(this) }
    private val nonFatalDao: NonFatalDao by lazy { NonFatalDao_Impl(this) }
    private val anrDao: ANRDao by lazy { ANRDao_Impl(this) }
    private val pnStatsDao: PNStatsDao by lazy { PNStatsDao_Impl(this) }
    private val jwtDao: JwtDao by lazy { JwtDao_Impl(this) }
    private val feedbackDao: FeedbackDao by lazy { FeedbackDao_Impl(this) }
    private val attachmentDao: AttachmentDao by lazy { AttachmentDao_Impl(this) }

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // The helper opens the file at version 7. A lower version is upgraded by the migrations
        // the builder was given, and a new file goes through createAllTables. Room accepts a
        // stored hash that equals either IDENTITY_HASH or LEGACY_HASH.
        val openCallback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(7) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                // The tables are created first, then the unique index, since CREATE INDEX needs
                // AppticsUserInfo to exist already.
                for (sql in CREATE_STATEMENTS) {
                    db.execSQL(sql)
                }
                // Room reads the hash in row 42 of room_master_table on each open; writing it here
                // lets the next open match it against IDENTITY_HASH.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                // Drops exactly the tables named in TABLE_COLUMNS, and each index goes with its
                // table. Registered callbacks then see the destructive migration.
                for (table in TABLE_COLUMNS.keys) {
                    db.execSQL("DROP TABLE IF EXISTS `$table`")
                }
                mCallbacks?.forEach { it.onDestructiveMigration(db) }
            }

            // mCallbacks is null when the builder registered none, hence the safe call.
            override fun onCreate(db: SupportSQLiteDatabase) {
                mCallbacks?.forEach { it.onCreate(db) }
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                // Stores the open database for RoomDatabase first, then starts table tracking,
                // then notifies the callbacks, in that order.
                mDatabase = db
                internalInitInvalidationTracker(db)
                mCallbacks?.forEach { it.onOpen(db) }
            }

            override fun onPreMigrate(db: SupportSQLiteDatabase) {
            }

            override fun onPostMigrate(db: SupportSQLiteDatabase) {
                // Removes any FTS sync triggers Room left after a migration; this schema declares
                // no FTS tables of its own.
                androidx.room.util.dropFtsSyncTriggers(db)
            }

            /**
             * Each table must hold every column this version reads and writes; a table that a
             * migration left short fails here instead of at the first query.
             */
            override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
                // Only column names are compared. Extra columns, types and nullability pass. For
                // example, an ANRStats table without anrJson fails with a message naming ANRStats,
                // its expected list and what TableInfo read.
                for ((table, columns) in TABLE_COLUMNS) {
                    val existing = TableInfo.read(db, table)
                    val missing = columns.filter { !existing.columns.containsKey(it) }
                    // Returns at the first table that lacks a column, so the message names only
                    // that table even when other tables lack columns too.
                    if (missing.isNotEmpty()) {
                        return RoomOpenHelper.ValidationResult(
                            false,
                            "$table.\n Expected columns: $columns\n Found:\n $existing"
                        )
                    }
                }
                return RoomOpenHelper.ValidationResult(true, null)
            }
        }, IDENTITY_HASH, LEGACY_HASH)
        val sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name)
            .callback(openCallback)
            .build()
        return config.sqliteOpenHelperFactory.create(sqliteConfig)
    }

    override fun createInvalidationTracker(): InvalidationTracker {
        // All ten tables are watched, in TABLE_COLUMNS order. The two empty maps mean there are no
        // shadow tables or views to map.
        return InvalidationTracker(this, HashMap(0), HashMap(0), *TABLE_COLUMNS.keys.toTypedArray())
    }

    override fun clearAllTables() {
        // Deleting runs on the caller's thread, so this call throws on the main thread.
        assertNotMainThread()
        val db = openHelper.writableDatabase
        try {
            // All ten deletes share one transaction, so a failure leaves every table as it was.
            beginTransaction()
            for (table in TABLE_COLUMNS.keys) {
                db.execSQL("DELETE FROM `$table`")
            }
            setTransactionSuccessful()
        } finally {
            endTransaction()
            // Runs after the transaction has ended, to reclaim freed pages. VACUUM is skipped
            // while an outer transaction is still open, because SQLite rejects it inside one.
            db.query("PRAGMA wal_checkpoint(FULL)").close()
            if (!db.inTransaction()) {
                db.execSQL("VACUUM")
            }
        }
    }

    /**
     * Each getter returns the lazily built DAO, which is the same object on every call.
     */
    override fun deviceDao(): DeviceDao = deviceDao
    override fun userDao(): UserDao = userDao
    override fun engagementDao(): EngagementDao = engagementDao
    override fun crashDao(): CrashDao = crashDao
    override fun nonFatalDao(): NonFatalDao = nonFatalDao
    override fun anrDao(): ANRDao = anrDao
    override fun pnStatsDao(): PNStatsDao = pnStatsDao
    override fun jwtDao(): JwtDao = jwtDao
    override fun feedbackDao(): FeedbackDao = feedbackDao
    override fun attachmentDao(): AttachmentDao = attachmentDao

    private companion object {
        /**
         * Hash that createAllTables writes and that Room compares on open. A file whose stored
         * hash matches neither this nor LEGACY_HASH is refused as a different schema.
         */
        const val IDENTITY_HASH = "863ba22e5ea2c27fbfba89147dce5731"
        /**
         * Second hash that Room accepts when the stored one is not IDENTITY_HASH.
         */
        const val LEGACY_HASH = "8636556f06c9705d6856e0f4997b5ef2"

        /**
         * The index is last because it needs its table. AUTOINCREMENT rowIds are never reused
         * after a delete. The unique index allows one AppticsUserInfo row per (userId, orgId)
         * pair, so a duplicate pair conflicts. These columns must agree with TABLE_COLUMNS: a
         * column created here but left out of that list goes unchecked, while one listed there but
         * not created here fails validation on the next open.
         */
        val CREATE_STATEMENTS = listOf(
            "CREATE TABLE IF NOT EXISTS `AppticsDeviceInfo` (`uuid` TEXT, `model` TEXT, `deviceType` TEXT, `appVersionName` TEXT, `appVersionCode` TEXT, `serviceProvider` TEXT, `timeZone` TEXT, `ram` TEXT, `rom` TEXT, `osVersion` TEXT, `screenWidth` TEXT, `screenHeight` TEXT, `appticsAppVersionId` TEXT, `appticsAppReleaseVersionId` TEXT, `appticsPlatformId` TEXT, `appticsFrameworkId` TEXT, `appticsAaid` TEXT, `appticsApid` TEXT, `appticsMapId` TEXT, `appticsRsaKey` TEXT, `isDirty` INTEGER NOT NULL, `isAnonDirty` INTEGER NOT NULL, `isValid` INTEGER NOT NULL, `deviceTypeId` INTEGER NOT NULL, `timeZoneId` INTEGER NOT NULL, `modelId` INTEGER NOT NULL, `deviceId` TEXT NOT NULL, `anonymousId` TEXT NOT NULL, `osVersionId` INTEGER NOT NULL, `flagTime` INTEGER NOT NULL, `os` TEXT NOT NULL, `rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `AppticsUserInfo` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `appVersionId` TEXT NOT NULL, `isCurrent` INTEGER NOT NULL, `appticsUserId` TEXT NOT NULL, `orgId` TEXT NOT NULL, `appticsOrgId` TEXT NOT NULL, `fromOldSDK` INTEGER NOT NULL, `isCustomerTracked` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `EngagementStats` (`deviceRowId` INTEGER NOT NULL, `userRowId` INTEGER NOT NULL, `rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sessionStartTime` INTEGER NOT NULL, `statsJson` TEXT NOT NULL, `syncFailedCounter` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `CrashStats` (`deviceRowId` INTEGER NOT NULL, `userRowId` INTEGER NOT NULL, `rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `crashJson` TEXT NOT NULL, `syncFailedCounter` INTEGER NOT NULL, `sessionStartTime` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `NonFatalStats` (`deviceRowId` INTEGER NOT NULL, `userRowId` INTEGER NOT NULL, `sessionId` INTEGER NOT NULL, `rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nonFatalJson` TEXT NOT NULL, `syncFailedCounter` INTEGER NOT NULL, `sessionStartTime` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `ANRStats` (`deviceRowId` INTEGER NOT NULL, `userRowId` INTEGER NOT NULL, `timeStamp` INTEGER NOT NULL, `rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `anrJson` TEXT NOT NULL, `syncFailedCounter` INTEGER NOT NULL, `sessionStartTime` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `PNStats` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceRowId` INTEGER NOT NULL, `isAnon` INTEGER NOT NULL, `status` INTEGER NOT NULL, `timeStamp` INTEGER NOT NULL, `notificationId` INTEGER NOT NULL, `syncFailedCounter` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `AppticsJwtInfo` (`mappedDeviceId` TEXT NOT NULL, `authToken` TEXT NOT NULL, `fetchedTimeInMillis` INTEGER NOT NULL, `isAnonymous` INTEGER NOT NULL, `anonymousIdTime` INTEGER NOT NULL, `mappedIdForRefresh` TEXT NOT NULL, `mappedUserIds` TEXT NOT NULL, PRIMARY KEY(`mappedDeviceId`))",
            "CREATE TABLE IF NOT EXISTS `FeedbackEntity` (`deviceRowId` INTEGER NOT NULL, `userRowId` INTEGER NOT NULL, `rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `feedbackId` INTEGER NOT NULL, `feedInfoJson` TEXT NOT NULL, `guestMam` TEXT NOT NULL, `syncFailedCounter` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `AttachmentEntity` (`feedbackRowId` INTEGER NOT NULL, `rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fileUri` TEXT NOT NULL, `isLogFile` INTEGER NOT NULL, `isDiagnosticsFile` INTEGER NOT NULL, `isImageFile` INTEGER NOT NULL, `syncFailedCounter` INTEGER NOT NULL)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_AppticsUserInfo_userId_orgId` ON `AppticsUserInfo` (`userId`, `orgId`)"
        )

        /**
         * linkedMapOf keeps insertion order, which dropping, clearing and tracking follow. The
         * keys are the ten table names, and each list is what onValidateSchema requires of that
         * table. For example, EngagementStats needs six columns, from deviceRowId through
         * syncFailedCounter.
         */
        val TABLE_COLUMNS: Map<String, List<String>> = linkedMapOf(
            "AppticsDeviceInfo" to listOf("uuid", "model", "deviceType", "appVersionName", "appVersionCode", "serviceProvider", "timeZone", "ram", "rom", "osVersion", "screenWidth", "screenHeight", "appticsAppVersionId", "appticsAppReleaseVersionId", "appticsPlatformId", "appticsFrameworkId", "appticsAaid", "appticsApid", "appticsMapId", "appticsRsaKey", "isDirty", "isAnonDirty", "isValid", "deviceTypeId", "timeZoneId", "modelId", "deviceId", "anonymousId", "osVersionId", "flagTime", "os", "rowId"),
            "AppticsUserInfo" to listOf("rowId", "userId", "appVersionId", "isCurrent", "appticsUserId", "orgId", "appticsOrgId", "fromOldSDK", "isCustomerTracked"),
            "EngagementStats" to listOf("deviceRowId", "userRowId", "rowId", "sessionStartTime", "statsJson", "syncFailedCounter"),
            "CrashStats" to listOf("deviceRowId", "userRowId", "rowId", "crashJson", "syncFailedCounter", "sessionStartTime"),
            "NonFatalStats" to listOf("deviceRowId", "userRowId", "sessionId", "rowId", "nonFatalJson", "syncFailedCounter", "sessionStartTime"),
            "ANRStats" to listOf("deviceRowId", "userRowId", "timeStamp", "rowId", "anrJson", "syncFailedCounter", "sessionStartTime"),
            "PNStats" to listOf("rowId", "deviceRowId", "isAnon", "status", "timeStamp", "notificationId", "syncFailedCounter"),
            "AppticsJwtInfo" to listOf("mappedDeviceId", "authToken", "fetchedTimeInMillis", "isAnonymous", "anonymousIdTime", "mappedIdForRefresh", "mappedUserIds"),
            "FeedbackEntity" to listOf("deviceRowId", "userRowId", "rowId", "feedbackId", "feedInfoJson", "guestMam", "syncFailedCounter"),
            "AttachmentEntity" to listOf("feedbackRowId", "rowId", "fileUri", "isLogFile", "isDiagnosticsFile", "isImageFile", "syncFailedCounter")
        )
    }
}
