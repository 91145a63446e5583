/*
 * Implements the purchase-order MetaInfo contract over PurchaseOrderMetaInfoTable with a reusable
 * insert adapter and delete statement built in init. getMetaInfo returns an RxRoom Single that
 * reads the first row when subscribed and fails with EmptyResultSetException on an empty table.
 * Its query statement is kept until the callable is garbage-collected, so the Single can be
 * subscribed again. insert and getCount block on the caller's thread. deleteAll runs only when its
 * Completable is subscribed.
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
import com.calvodex.sdp.ondemand.purchaseorder.model.PurchaseOrderMetaInfoResponse
import io.reactivex.internal.operators.completable.CompletableFromCallable
import io.reactivex.internal.operators.single.SingleCreate
import java.util.concurrent.Callable

class PurchaseOrderMetaInfoDao_Impl(private val database: DatabaseManager_Impl) :
    PurchaseOrderMetaInfoDao {
    private val insertAdapter: EntityInsertionAdapter<PurchaseOrderMetaInfoResponse.MetaInfo>

    private val deleteAllStatement: SharedSQLiteStatement

    init {
        this.insertAdapter = object : EntityInsertionAdapter<PurchaseOrderMetaInfoResponse.MetaInfo>(database) {
            override fun createQuery(): String {
                // Here the column order starts with fields, unlike the other MetaInfo table. The
                // bind positions below follow this order.
                return "INSERT OR REPLACE INTO `PurchaseOrderMetaInfoTable` (`fields`,`entity`,`isDynamic`,`pluralName`,`relationship`) VALUES (?,?,?,?,?)"
            }

            override fun bind(statement: SupportSQLiteStatement, entity: PurchaseOrderMetaInfoResponse.MetaInfo) {
                statement.bindString(1, SDPRoomConverter.jsonElementMapToString(entity.fields))
                statement.bindString(2, entity.entity)
                // true is stored as 1 and false as 0. Reading maps any non-zero value back to
                // true.
                val _tmp: Int = if (entity.isDynamic) 1 else 0
                statement.bindLong(3, _tmp.toLong())
                statement.bindString(4, entity.pluralName)
                val _tmp_1: Int = if (entity.relationship) 1 else 0
                statement.bindLong(5, _tmp_1.toLong())
            }
        }
        this.deleteAllStatement = object : SharedSQLiteStatement(database) {
            override fun createQuery(): String {
                val _query: String = "DELETE FROM PurchaseOrderMetaInfoTable"
                return _query
            }
        }
    }

    override fun insert(metaInfo: PurchaseOrderMetaInfoResponse.MetaInfo) {
        database.assertNotSuspendingTransaction()
        // The insert commits only if it does not throw. Otherwise endTransaction rolls it back.
        database.beginTransaction()
        try {
            insertAdapter.insert(metaInfo)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    override fun deleteAll(): CompletableFromCallable {
        // The callable runs on each subscription, so every subscriber repeats the delete.
        return CompletableFromCallable(object : Callable<Unit> {
            override fun call() {
                val _stmt: SupportSQLiteStatement = deleteAllStatement.acquire()
                try {
                    database.beginTransaction()
                    try {
                        _stmt.executeUpdateDelete()
                        database.setTransactionSuccessful()
                    } finally {
                        database.endTransaction()
                    }
                } finally {
                    // Released in the outer finally, so the statement returns to the pool even if
                    // the delete or the commit fails.
                    deleteAllStatement.release(_stmt)
                }
            }
        })
    }

    override fun getMetaInfo(): SingleCreate<PurchaseOrderMetaInfoResponse.MetaInfo> {
        val _sql: String = "SELECT `PurchaseOrderMetaInfoTable`.`fields` AS `fields`, `PurchaseOrderMetaInfoTable`.`entity` AS `entity`, `PurchaseOrderMetaInfoTable`.`isDynamic` AS `isDynamic`, `PurchaseOrderMetaInfoTable`.`pluralName` AS `pluralName`, `PurchaseOrderMetaInfoTable`.`relationship` AS `relationship` FROM PurchaseOrderMetaInfoTable"
        // Acquired once when getMetaInfo is called and shared by every subscription of the
        // returned Single.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
        return RxRoom.createSingle(object : Callable<PurchaseOrderMetaInfoResponse.MetaInfo> {
            @Throws(java.lang.Exception::class)
            override fun call(): PurchaseOrderMetaInfoResponse.MetaInfo {
                val _cursor: Cursor = query(database, _statement, false, null)
                try {
                    // The fixed indices 0 to 4 follow the SELECT column order.
                    val _cursorIndexOfFields: Int = 0
                    val _cursorIndexOfEntity: Int = 1
                    val _cursorIndexOfIsDynamic: Int = 2
                    val _cursorIndexOfPluralName: Int = 3
                    val _cursorIndexOfRelationship: Int = 4
                    val _result: PurchaseOrderMetaInfoResponse.MetaInfo
                    if (_cursor.moveToFirst()) {
                        val _tmpFields =
                            SDPRoomConverter.stringToJsonElementMap(_cursor.getString(_cursorIndexOfFields))
                        val _tmpEntity: String
                        _tmpEntity = _cursor.getString(_cursorIndexOfEntity)
                        val _tmpIsDynamic: Boolean
                        val _tmp: Int
                        _tmp = _cursor.getInt(_cursorIndexOfIsDynamic)
                        _tmpIsDynamic = _tmp != 0
                        val _tmpPluralName: String
                        _tmpPluralName = _cursor.getString(_cursorIndexOfPluralName)
                        val _tmpRelationship: Boolean
                        val _tmp_1: Int
                        _tmp_1 = _cursor.getInt(_cursorIndexOfRelationship)
                        _tmpRelationship = _tmp_1 != 0
                        // The constructor takes fields before entity, as the SELECT returns them;
                        // the named indices above keep them paired.
                        _result = PurchaseOrderMetaInfoResponse.MetaInfo(_tmpFields, _tmpEntity, _tmpIsDynamic, _tmpPluralName, _tmpRelationship)
                    } else {
                        // An empty table becomes an error of the Single, and the message includes
                        // the SQL text.
                        throw EmptyResultSetException("Query returned empty result set: " + _statement.sql)
                    }
                    return _result
                } finally {
                    // Only the cursor is closed here. The statement stays acquired so later
                    // subscriptions can run it again.
                    _cursor.close()
                }
            }

            // The query statement returns to the pool only when this callable object is
            // garbage-collected.
            protected fun finalize() {
                _statement.release()
            }
        })
    }

    override fun getCount(): Int? {
        // For an empty table, COUNT still returns one row holding 0, so the result is 0 rather
        // than null. The null branches cover a missing row or a NULL cell.
        val _sql: String = "SELECT COUNT(pluralName) FROM PurchaseOrderMetaInfoTable"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
        // Blocks the caller's thread and is rejected inside a suspending transaction.
        database.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(database, _statement, false, null)
        try {
            val _result: Int?
            if (_cursor.moveToFirst()) {
                if (_cursor.isNull(0)) {
                    _result = null
                } else {
                    _result = _cursor.getInt(0)
                }
            } else {
                _result = null
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }
}
