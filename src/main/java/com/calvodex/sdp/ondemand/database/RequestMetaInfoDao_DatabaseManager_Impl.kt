/*
 * Stores and reads RequestMetainfo records through Room, mostly through RxJava types whose work
 * runs only when subscribed. insert and deleteAll return Completables that wrap a transaction
 * around the insertion adapter or the shared DELETE statement, both built once in init.
 * getAllRequestMetaInfo returns a Single that reads the first row each time it is subscribed, and
 * getCount blocks the caller. The fields map is written as JSON by Gson and read back through
 * SDPRoomConverter.stringToJsonObjectMap, and both flags are stored as 1 or 0.
 */
package com.calvodex.sdp.ondemand.database

import androidx.room.util.query
import android.database.Cursor
import androidx.room.EmptyResultSetException
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.room.RxRoom
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse
import io.reactivex.internal.operators.completable.CompletableFromCallable
import io.reactivex.internal.operators.single.SingleCreate
import java.util.concurrent.Callable

@Suppress("UNCHECKED_CAST")
class RequestMetaInfoDao_DatabaseManager_Impl(
    val __db: DatabaseManager_Impl) : RequestMetaInfoDao {
    /**
     * Built once and reused by each insert, and it writes five columns per row.
     */
    val __insertionAdapterOfRequestMetainfo: EntityInsertionAdapter<MetaInfoResponse.RequestMetainfo>

    val __preparedStmtOfDeleteAll: SharedSQLiteStatement

    init {
        this.__insertionAdapterOfRequestMetainfo = object : EntityInsertionAdapter<MetaInfoResponse.RequestMetainfo>(__db) {
            // OR REPLACE lets a record whose key is already stored overwrite that row instead of
            // failing with a constraint error.
            override fun createQuery(): String = "INSERT OR REPLACE INTO `RequestMetainfo` (`entity`,`fields`,`isDynamic`,`pluralName`,`relationship`) VALUES (?,?,?,?,?)"

            override fun bind(statement: SupportSQLiteStatement, value: MetaInfoResponse.RequestMetainfo) {
                statement.bindString(1, value.entity)
                val _tmpFields: String
                // A new Gson is created on every bind. The map is written as a JSON string because
                // SQLite cannot store a map directly.
                val _tmp: Gson = Gson()
                val _tmp_1: Map<String, JsonObject> = value.fields
                _tmpFields = _tmp.toJson(_tmp_1)
                statement.bindString(2, _tmpFields)
                // Flags are stored as 1 or 0, and reads turn any non-zero value back into true.
                val _tmp_2: Int = if (value.isDynamic) 1 else 0
                statement.bindLong(3, _tmp_2.toLong())
                statement.bindString(4, value.pluralName)
                val _tmp_3: Int = if (value.relationship) 1 else 0
                statement.bindLong(5, _tmp_3.toLong())
            }
        }
        this.__preparedStmtOfDeleteAll = object : SharedSQLiteStatement(__db) {
            override fun createQuery(): String {
                // SQLite table names are not case-sensitive, so this lowercase name reaches the
                // same table the insert writes to.
                val _query: String = "DELETE FROM requestmetainfo"
                return _query
            }
        }
    }

    /**
     * Calling this deletes nothing. Each subscription runs the delete inside a transaction, and
     * the statement is released in the outer finally even if the delete fails.
     */
    override fun deleteAll(): CompletableFromCallable {
        return CompletableFromCallable(Callable<Any?> {
            val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAll.acquire()
            try {
                __db.beginTransaction()
                try {
                    _stmt.executeUpdateDelete()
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

    /**
     * Each subscription runs the callable anew, so a later subscriber sees rows written after this
     * method was called.
     */
    override fun getAllRequestMetaInfo(): SingleCreate<MetaInfoResponse.RequestMetainfo> {
        val _sql: String = "SELECT `requestmetainfo`.`entity` AS `entity`, `requestmetainfo`.`fields` AS `fields`, `requestmetainfo`.`isDynamic` AS `isDynamic`, `requestmetainfo`.`pluralName` AS `pluralName`, `requestmetainfo`.`relationship` AS `relationship` FROM requestmetainfo"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
        return RxRoom.createSingle(object : Callable<MetaInfoResponse.RequestMetainfo> {
            override fun call(): MetaInfoResponse.RequestMetainfo {
                val _cursor: Cursor = query(__db, _statement, false, null)
                try {
                    val _result: MetaInfoResponse.RequestMetainfo?
                    if (_cursor.moveToFirst()) {
                        val _tmpEntity: String
                        // Positions 0 to 4 follow the SELECT list: entity, fields, isDynamic,
                        // pluralName, relationship.
                        _tmpEntity = _cursor.getString(0)
                        val _tmpFields: Map<String, JsonObject>
                        val _tmp: String?
                        _tmp = _cursor.getString(1)
                        // The stored JSON text is turned back into the map here.
                        _tmpFields = SDPRoomConverter.stringToJsonObjectMap(_tmp)
                        val _tmpIsDynamic: Boolean
                        val _tmp_1: Int
                        _tmp_1 = _cursor.getInt(2)
                        _tmpIsDynamic = _tmp_1 != 0
                        val _tmpPluralName: String
                        _tmpPluralName = _cursor.getString(3)
                        val _tmpRelationship: Boolean
                        val _tmp_2: Int
                        _tmp_2 = _cursor.getInt(4)
                        _tmpRelationship = _tmp_2 != 0
                        _result = MetaInfoResponse.RequestMetainfo(_tmpEntity,_tmpFields,_tmpIsDynamic,_tmpPluralName,_tmpRelationship)
                    } else {
                        _result = null
                    }
                    // An empty table is not reported as null. The exception reaches subscribers
                    // through the Single's error path, with the SQL in its message.
                    if (_result == null) {
                        throw EmptyResultSetException("Query returned empty result set: " + _statement.sql)
                    }
                    return _result
                } finally {
                    _cursor.close()
                }
            }

            // The query is released only when this callable is collected, since the Single may run it again.
            fun finalize() {
                _statement.release()
            }
        }) as SingleCreate<MetaInfoResponse.RequestMetainfo>
    }

    /**
     * The row is written only when the Completable is subscribed. Each further subscription writes
     * it again, and OR REPLACE replaces the earlier copy.
     */
    override fun insert(requestmetainfo: MetaInfoResponse.RequestMetainfo): CompletableFromCallable {
        return CompletableFromCallable(Callable<Any?> {
            __db.beginTransaction()
            try {
                __insertionAdapterOfRequestMetainfo.insert(requestmetainfo)
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
            null
        })
    }

    /**
     * Blocks the caller and counts only rows whose pluralName is not NULL, since COUNT of a column
     * skips NULLs. An empty table gives 0.
     */
    override fun getCount(): Int {
        val _sql: String = "SELECT COUNT(pluralName) FROM requestmetainfo"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
        // Throws if reached from inside a suspending Room transaction, because this query blocks
        // the thread.
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
            val _result: Int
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
