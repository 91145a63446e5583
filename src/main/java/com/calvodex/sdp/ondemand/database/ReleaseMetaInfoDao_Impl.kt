/*
 * Persists and reads a single MetaInfo record in ReleaseMetaInfoTable through Room. Writes go
 * through an insertion adapter built once in init, whose INSERT OR REPLACE binds seven columns in
 * a fixed order. The fields map is stored as text through SDPRoomConverter and both flags as 1 or
 * 0, and getMetaInfo reverses these conversions when it reads the first row back. insert and
 * getCount block the calling thread, getMetaInfo suspends, and deleteAll returns a Completable
 * whose work runs only when it is subscribed.
 */
package com.calvodex.sdp.ondemand.database

import androidx.room.util.query
import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement
import com.calvodex.sdp.ondemand.releases.ReleaseMetainfoResponse
import io.reactivex.internal.operators.completable.CompletableFromCallable
import java.util.concurrent.Callable

/**
 * Every method runs its statements and transactions on the DatabaseManager_Impl passed in, so all
 * of them share that database's transaction state.
 */
@Suppress("UNCHECKED_CAST")
class ReleaseMetaInfoDao_Impl(
    val __db: DatabaseManager_Impl) : ReleaseMetaInfoDao {
    /**
     * Built once and reused by each insert, so the INSERT statement is not rebuilt on every call.
     */
    val __insertionAdapterOfMetaInfo: EntityInsertionAdapter<ReleaseMetainfoResponse.MetaInfo>

    /**
     * Shared DELETE statement: each caller must acquire it and release it afterwards so the
     * statement can be handed out again.
     */
    val __preparedStmtOfDeleteAll: SharedSQLiteStatement

    init {
        this.__insertionAdapterOfMetaInfo = object : EntityInsertionAdapter<ReleaseMetainfoResponse.MetaInfo>(__db) {
            // OR REPLACE makes a record whose key is already stored overwrite that row instead of
            // raising a constraint error.
            override fun createQuery(): String = "INSERT OR REPLACE INTO `ReleaseMetaInfoTable` (`displayKey`,`displayName`,`entity`,`fields`,`isDynamic`,`pluralName`,`relationship`) VALUES (?,?,?,?,?,?,?)"

            // Bind indexes 1 to 7 must follow the column list of the query above, and reordering
            // one without the other writes values into the wrong columns.
            override fun bind(statement: SupportSQLiteStatement, value: ReleaseMetainfoResponse.MetaInfo) {
                statement.bindString(1, value.displayKey)
                statement.bindString(2, value.displayName)
                statement.bindString(3, value.entity)
                // A map has no SQLite type, so it is stored as text and turned back into a map by
                // stringToJsonElementMap on read.
                val _tmp: String = SDPRoomConverter.jsonElementMapToString(value.fields)
                statement.bindString(4, _tmp)
                // SQLite has no boolean type, so true is stored as 1 and false as 0.
                val _tmp_1: Int = if (value.isDynamic) 1 else 0
                statement.bindLong(5, _tmp_1.toLong())
                statement.bindString(6, value.pluralName)
                val _tmp_2: Int = if (value.relationship) 1 else 0
                statement.bindLong(7, _tmp_2.toLong())
            }
        }
        this.__preparedStmtOfDeleteAll = object : SharedSQLiteStatement(__db) {
            override fun createQuery(): String {
                val _query: String = "DELETE FROM ReleaseMetaInfoTable"
                return _query
            }
        }
    }

    /**
     * Calling this deletes nothing: the callable runs on each subscription, on whatever scheduler
     * the subscriber chooses, and the Completable ignores its null return.
     */
    override fun deleteAll(): CompletableFromCallable {
        return CompletableFromCallable(Callable<Any?> {
            // The statement is acquired outside the transaction and released in the outer finally,
            // so it is handed back even when the delete or the commit throws.
            val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAll.acquire()
            try {
                __db.beginTransaction()
                try {
                    _stmt.executeUpdateDelete()
                    // Without this mark endTransaction rolls the delete back, so an exception
                    // before it leaves the table unchanged.
                    __db.setTransactionSuccessful()
                } finally {
                    __db.endTransaction()
                }
            } finally {
                __preparedStmtOfDeleteAll.release(_stmt)
            }
            null
        })
    }

    override fun insert(metainfo: ReleaseMetainfoResponse.MetaInfo) {
        // This insert blocks, and the check makes Room throw if it is reached from inside a
        // suspending Room transaction.
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __insertionAdapterOfMetaInfo.insert(metainfo)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * CoroutinesRoom.execute runs the callable away from the caller's thread, with false meaning
     * no transaction is opened. The CancellationSignal lets a cancelled coroutine abort the
     * running query. The result is null when the table is empty.
     */
    override suspend fun getMetaInfo(): ReleaseMetainfoResponse.MetaInfo? {
        val _sql: String = "SELECT `ReleaseMetaInfoTable`.`displayKey` AS `displayKey`, `ReleaseMetaInfoTable`.`displayName` AS `displayName`, `ReleaseMetaInfoTable`.`entity` AS `entity`, `ReleaseMetaInfoTable`.`fields` AS `fields`, `ReleaseMetaInfoTable`.`isDynamic` AS `isDynamic`, `ReleaseMetaInfoTable`.`pluralName` AS `pluralName`, `ReleaseMetaInfoTable`.`relationship` AS `relationship` FROM ReleaseMetaInfoTable"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
        val _cancellationSignal: CancellationSignal = CancellationSignal()
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<ReleaseMetainfoResponse.MetaInfo?> {
            override fun call(): ReleaseMetainfoResponse.MetaInfo? {
                // Columns are read by position, following the SELECT list: index 0 is displayKey,
                // 3 is fields and 6 is relationship.
                val _cursor: Cursor = query(__db, _statement, false, null)
                try {
                    val _result: ReleaseMetainfoResponse.MetaInfo?
                    if (_cursor.moveToFirst()) {
                        val _tmpDisplayKey: String
                        _tmpDisplayKey = _cursor.getString(0)
                        val _tmpDisplayName: String
                        _tmpDisplayName = _cursor.getString(1)
                        val _tmpEntity: String
                        _tmpEntity = _cursor.getString(2)
                        val _tmp: String?
                        _tmp = _cursor.getString(3)
                        val _tmpFields = SDPRoomConverter.stringToJsonElementMap(_tmp)
                        val _tmpIsDynamic: Boolean
                        val _tmp_1: Int
                        _tmp_1 = _cursor.getInt(4)
                        // Any non-zero value counts as true. For example, a stored 1 gives true
                        // and 0 gives false.
                        _tmpIsDynamic = _tmp_1 != 0
                        val _tmpPluralName: String
                        _tmpPluralName = _cursor.getString(5)
                        val _tmpRelationship: Boolean
                        val _tmp_2: Int
                        _tmp_2 = _cursor.getInt(6)
                        _tmpRelationship = _tmp_2 != 0
                        _result = ReleaseMetainfoResponse.MetaInfo(_tmpDisplayKey,_tmpDisplayName,_tmpEntity,_tmpFields,_tmpIsDynamic,_tmpPluralName,_tmpRelationship)
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    // Both the cursor and the pooled query are freed here even on an exception, so
                    // neither is used again after this call.
                    _cursor.close()
                    _statement.release()
                }
            }
        })
    }

    override fun getCount(): Int {
        // COUNT(pluralName) skips rows whose pluralName is NULL, so this counts rows that have a
        // pluralName, not every row.
        val _sql: String = "SELECT COUNT(pluralName) FROM ReleaseMetaInfoTable"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
            val _result: Int
            // COUNT always yields exactly one row, so the 0 fallback only covers a cursor that
            // reports no rows.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0)
            } else {
                _result = 0
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }
}
