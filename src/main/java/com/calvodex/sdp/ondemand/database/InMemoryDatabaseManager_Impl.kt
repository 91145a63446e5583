/*
 * Room database implementation that owns a single table, RequestMetainfo, and builds the helper
 * that opens it. createOpenHelper wraps a RoomOpenHelper delegate that creates and drops the
 * table, checks the live schema against a hand-built description and forwards lifecycle events to
 * the registered callbacks. The resulting configuration goes to the factory supplied in
 * DatabaseConfiguration. On open, the delegate stores the database and starts the invalidation
 * tracker before any callback runs. clearAllTables empties the table inside a transaction, then
 * checkpoints the write-ahead log and vacuums.
 */
package com.calvodex.sdp.ondemand.database

import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import java.util.Collections

class InMemoryDatabaseManager_Impl : InMemoryDatabaseManager() {
    /**
     * Only RequestMetainfo is observed, and there are no shadow tables or views, so both maps are
     * empty.
     */
    override fun createInvalidationTracker(): InvalidationTracker {
        val shadowTablesMap = HashMap<String, String>(0)
        val viewTables = HashMap<String, Set<String>>(0)
        return InvalidationTracker(this, shadowTablesMap, viewTables, "RequestMetainfo")
    }

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // The 1 passed to the delegate is the schema version RoomOpenHelper uses to choose between
        // creating the tables and running migrations.
        val _openCallback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(_db: SupportSQLiteDatabase) {
                // pluralName is the only primary key column, and the booleans are stored as
                // INTEGER columns. IF NOT EXISTS lets this statement run again on a database that
                // already has the table.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `RequestMetainfo` (`entity` TEXT NOT NULL, `fields` TEXT NOT NULL, `isDynamic` INTEGER NOT NULL, `pluralName` TEXT NOT NULL, `relationship` INTEGER NOT NULL, PRIMARY KEY(`pluralName`))")
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // The hash written here must equal the first hash string passed to RoomOpenHelper
                // below, because Room compares them on open to detect a schema mismatch.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2425b414a9e785f9ed0f6be9aaf3d2cc')")
            }

            override fun dropAllTables(_db: SupportSQLiteDatabase) {
                _db.execSQL("DROP TABLE IF EXISTS `RequestMetainfo`")
                val _callbacks = super@InMemoryDatabaseManager_Impl.mCallbacks
                if (_callbacks != null) {
                    for (_callback in _callbacks) {
                        // callbacks take no action when the tables are dropped
                    }
                }
            }

            override fun onCreate(_db: SupportSQLiteDatabase) {
                val _callbacks = super@InMemoryDatabaseManager_Impl.mCallbacks
                if (_callbacks != null) {
                    for (_callback in _callbacks) {
                        _callback.onCreate(_db)
                    }
                }
            }

            override fun onOpen(_db: SupportSQLiteDatabase) {
                // mDatabase and the invalidation tracker are set up before the callbacks run, so
                // code in onOpen callbacks sees a database that is ready to use.
                super@InMemoryDatabaseManager_Impl.mDatabase = _db
                super@InMemoryDatabaseManager_Impl.internalInitInvalidationTracker(_db)
                val _callbacks = super@InMemoryDatabaseManager_Impl.mCallbacks
                if (_callbacks != null) {
                    for (_callback in _callbacks) {
                        _callback.onOpen(_db)
                    }
                }
            }

            override fun onPreMigrate(_db: SupportSQLiteDatabase) {
            }

            override fun onPostMigrate(_db: SupportSQLiteDatabase) {
                dropFtsSyncTriggers(_db)
            }

            override fun onValidateSchema(_db: SupportSQLiteDatabase):
                    RoomOpenHelper.ValidationResult {
                // In each Column, the fourth argument is the position in the primary key. It is 1
                // for pluralName and 0 for every other column, which means those columns are not
                // part of the key.
                val _columnsRequestMetainfo = HashMap<String, TableInfo.Column>(5)
                _columnsRequestMetainfo.put("entity", TableInfo.Column("entity", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRequestMetainfo.put("fields", TableInfo.Column("fields", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRequestMetainfo.put("isDynamic", TableInfo.Column("isDynamic", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRequestMetainfo.put("pluralName", TableInfo.Column("pluralName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRequestMetainfo.put("relationship", TableInfo.Column("relationship", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysRequestMetainfo = HashSet<TableInfo.ForeignKey>(0)
                val _indicesRequestMetainfo = HashSet<TableInfo.Index>(0)
                val _infoRequestMetainfo = TableInfo("RequestMetainfo", _columnsRequestMetainfo,
                        _foreignKeysRequestMetainfo, _indicesRequestMetainfo)
                val _existingRequestMetainfo = TableInfo.read(_db, "RequestMetainfo")
                // Any difference in a column's name, type, nullability or key position, or any
                // extra foreign key or index, fails validation. The message prints both the
                // expected and the found table description.
                if (!_infoRequestMetainfo.equals(_existingRequestMetainfo)) {
                    return RoomOpenHelper.ValidationResult(false,
                        "RequestMetainfo(com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse.RequestMetainfo).\n"
                                + " Expected:\n" + _infoRequestMetainfo + "\n"
                                + " Found:\n" + _existingRequestMetainfo)
                }
                return RoomOpenHelper.ValidationResult(true, null)
            }
        }, "2425b414a9e785f9ed0f6be9aaf3d2cc", "774dd24ff60fdb6c614306073c12f95b")
        // The helper configuration carries the context, the database name taken unchanged from
        // config, and the RoomOpenHelper as its callback.
        val _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        _sqliteConfigBuilder.name(config.name)
        _sqliteConfigBuilder.callback(_openCallback)
        val _sqliteConfig = _sqliteConfigBuilder.build()
        return config.sqliteOpenHelperFactory.create(_sqliteConfig)
    }

    override fun clearAllTables() {
        // assertNotMainThread throws if this blocking clear is called on the main thread while
        // Room does not allow main-thread queries.
        super.assertNotMainThread()
        val _db = super.openHelper.writableDatabase
        try {
            super.beginTransaction()
            _db.execSQL("DELETE FROM `RequestMetainfo`")
            // This line is reached only if the DELETE did not throw. Otherwise endTransaction
            // rolls the delete back.
            super.setTransactionSuccessful()
        } finally {
            super.endTransaction()
            // The checkpoint and VACUUM run in finally, so they happen even when the delete
            // failed. SQLite refuses VACUUM inside a transaction, so it is skipped when a caller's
            // outer transaction is still open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close()
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM")
            }
        }
    }

    /**
     * No auto-migrations are declared, so the list of migrations is empty.
     */
    override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> = ArrayList()

    override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> = HashSet()

    override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
        val _typeConvertersMap = HashMap<Class<*>, List<Class<*>>>()
        // RequestMetaInfoDao is registered with an empty list, meaning it needs no type
        // converters.
        _typeConvertersMap.put(RequestMetaInfoDao::class.java, Collections.emptyList())
        return _typeConvertersMap
    }
}
