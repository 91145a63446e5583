/*
 * Carries out ChangeMetaInfoDao against ChangeMetaInfoTable through Room's helpers on
 * DatabaseManager_Impl. The insert adapter and the delete statement are built once in init and
 * reused. insert and getCount block on the calling thread, while getAll and deleteAll return Rx
 * sources that touch the database only when subscribed. The fields map is stored as one string
 * through SDPRoomConverter, and booleans are stored as 1 or 0.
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
import com.google.gson.JsonElement
import com.calvodex.sdp.ondemand.change.model.ChangeMetaInfoResponse
import io.reactivex.internal.operators.completable.CompletableFromCallable
import io.reactivex.internal.operators.single.SingleCreate
import java.util.concurrent.Callable

@Suppress("UNCHECKED_CAST", "DEPRECATION")
class ChangeMetaInfoDao_Impl(
  private val __db: DatabaseManager_Impl
) : ChangeMetaInfoDao {
  /**
   * Binds a MetaInfo into INSERT OR REPLACE, so a row that conflicts on a key is replaced instead
   * of raising an error.
   */
  private val __insertionAdapterOfMetaInfo: EntityInsertionAdapter<ChangeMetaInfoResponse.MetaInfo>

  private val __deleteAllStatement: SharedSQLiteStatement

  init {
    this.__insertionAdapterOfMetaInfo = object :
        EntityInsertionAdapter<ChangeMetaInfoResponse.MetaInfo>(__db) {
      public override fun createQuery(): String =
          "INSERT OR REPLACE INTO `ChangeMetaInfoTable` (`displayKey`,`displayName`,`entity`,`fields`,`isDynamic`,`pluralName`,`relationship`) VALUES (?,?,?,?,?,?,?)"

      public override fun bind(statement: SupportSQLiteStatement,
          entity: ChangeMetaInfoResponse.MetaInfo) {
        // Indexes are 1-based and must follow the column order in createQuery.
        statement.bindString(1, entity.displayKey)
        statement.bindString(2, entity.displayName)
        statement.bindString(3, entity.entity)
        statement.bindString(4, SDPRoomConverter.jsonElementMapToString(entity.fields))
        // SQLite has no boolean type, so true is stored as 1 and false as 0; getAll reads any
        // nonzero value back as true.
        val _tmp: Int = if (entity.isDynamic) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        statement.bindString(6, entity.pluralName)
        val _tmp_1: Int = if (entity.relationship) 1 else 0
        statement.bindLong(7, _tmp_1.toLong())
      }
    }
    this.__deleteAllStatement = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "DELETE FROM ChangeMetaInfoTable"
        return _query
      }
    }
  }

  public override fun insert(metaInfo: ChangeMetaInfoResponse.MetaInfo): Unit {
    // Room's guard against running this blocking call inside a suspending transaction.
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      __insertionAdapterOfMetaInfo.insert(metaInfo)
      // Without this call, endTransaction rolls the insert back, so an exception from insert
      // leaves the table unchanged.
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  public override fun getCount(): Int {
    // COUNT(pluralName) skips rows whose pluralName is null, so the result can be lower than the
    // row count.
    val _sql: String = "SELECT COUNT(pluralName) FROM ChangeMetaInfoTable"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _result: Int
      // An aggregate query yields one row even on an empty table, giving 0; the else branch covers
      // a cursor with no rows.
      if (_cursor.moveToFirst()) {
        val _tmp: Int
        _tmp = _cursor.getInt(0)
        _result = _tmp
      } else {
        _result = 0
      }
      return _result
    } finally {
      _cursor.close()
      // The query object is returned to Room's pool only after the cursor is closed.
      _statement.release()
    }
  }

  public override fun getAll(): SingleCreate<ChangeMetaInfoResponse.MetaInfo> {
    val _sql: String = "SELECT `ChangeMetaInfoTable`.`displayKey` AS `displayKey`, `ChangeMetaInfoTable`.`displayName` AS `displayName`, `ChangeMetaInfoTable`.`entity` AS `entity`, `ChangeMetaInfoTable`.`fields` AS `fields`, `ChangeMetaInfoTable`.`isDynamic` AS `isDynamic`, `ChangeMetaInfoTable`.`pluralName` AS `pluralName`, `ChangeMetaInfoTable`.`relationship` AS `relationship` FROM ChangeMetaInfoTable"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    // Each subscriber runs call() and reads the table again.
    return RxRoom.createSingle(object : Callable<ChangeMetaInfoResponse.MetaInfo> {
      public override fun call(): ChangeMetaInfoResponse.MetaInfo {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: ChangeMetaInfoResponse.MetaInfo?
          if (_cursor.moveToFirst()) {
            val _tmpDisplayKey: String?
            _tmpDisplayKey = _cursor.getString(0)
            val _tmpDisplayName: String?
            _tmpDisplayName = _cursor.getString(1)
            val _tmpEntity: String?
            _tmpEntity = _cursor.getString(2)
            val _tmpFields: Map<String, JsonElement>
            val _tmp: String?
            _tmp = _cursor.getString(3)
            // Reverses jsonElementMapToString from insert, rebuilding the fields map from the
            // stored string.
            _tmpFields = SDPRoomConverter.stringToJsonElementMap(_tmp)
            val _tmpIsDynamic: Boolean
            val _tmp_1: Int
            _tmp_1 = _cursor.getInt(4)
            _tmpIsDynamic = _tmp_1 != 0
            val _tmpPluralName: String?
            _tmpPluralName = _cursor.getString(5)
            val _tmpRelationship: Boolean
            val _tmp_2: Int
            _tmp_2 = _cursor.getInt(6)
            _tmpRelationship = _tmp_2 != 0
            _result = ChangeMetaInfoResponse.MetaInfo(_tmpDisplayKey, _tmpDisplayName, _tmpEntity,
                _tmpFields, _tmpIsDynamic, _tmpPluralName, _tmpRelationship)
          } else {
            _result = null
          }
          if (_result == null) {
            // On an empty table the Single fails with this exception, because a Single cannot emit
            // null.
            throw EmptyResultSetException("Query returned empty result set: "
                + _statement.sql)
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      protected fun finalize() {
        _statement.release()
      }
    })
  }

  public override fun deleteAll(): CompletableFromCallable {
    // The delete runs in its own transaction each time the Completable is subscribed.
    return CompletableFromCallable(object : Callable<Unit> {
      public override fun call(): Unit {
        val _stmt: SupportSQLiteStatement = __deleteAllStatement.acquire()
        try {
          __db.beginTransaction()
          try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
          } finally {
            __db.endTransaction()
          }
        } finally {
          // Releasing in the outer finally returns the shared statement even when the delete or
          // the transaction throws.
          __deleteAllStatement.release(_stmt)
        }
      }
    })
  }
}
