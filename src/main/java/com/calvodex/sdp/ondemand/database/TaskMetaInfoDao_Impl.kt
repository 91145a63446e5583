/*
 * Implements TaskMetaInfoDao directly against the Room database. The init block builds an
 * insertion adapter that writes a MetaInfo's five columns, turning fields into JSON text and
 * booleans into 0 or 1. It also builds a shared DELETE statement that clearAll reuses.
 * getAllMetaInfo turns the first row back into a MetaInfo inside a Single that fails on an empty
 * table. insert and getCount block the calling thread, while clearAll and getAllMetaInfo do no
 * work until subscribed.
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
import com.calvodex.sdp.ondemand.task.model.TaskMetaInfoResponse.MetaInfo
import io.reactivex.internal.operators.completable.CompletableFromCallable
import io.reactivex.internal.operators.single.SingleCreate
import java.util.concurrent.Callable

public class TaskMetaInfoDao_Impl(
  database: DatabaseManager_Impl
) : TaskMetaInfoDao {
  /**
   * The database that supplies the transactions, cursors and pooled statements used by every
   * method.
   */
  public val __db: DatabaseManager_Impl = database

  public val __insertionAdapterOfMetaInfo: EntityInsertionAdapter<MetaInfo>

  /**
   * A single DELETE statement that is borrowed with acquire and returned with release around each
   * use.
   */
  public val __preparedStmtOfClearAll: SharedSQLiteStatement
  init {
    this.__insertionAdapterOfMetaInfo = object : EntityInsertionAdapter<MetaInfo>(__db) {
      public override fun createQuery(): String =
          "INSERT OR REPLACE INTO `TaskMetaInfoTable` (`entity`,`fields`,`isDynamic`,`pluralName`,`relationship`) VALUES (?,?,?,?,?)"

      // Bind indexes are 1-based and follow the column order in createQuery: entity, fields,
      // isDynamic, pluralName, relationship.
      public override fun bind(stmt: SupportSQLiteStatement, value: MetaInfo) {
        stmt.bindString(1, value.entity)
        // The fields map is stored as JSON text from SDPRoomConverter, and a null result becomes
        // SQL NULL.
        val _tmp: String? = SDPRoomConverter.jsonElementMapToString(value.fields)
        if (_tmp == null) {
          stmt.bindNull(2)
        } else {
          stmt.bindString(2, _tmp)
        }
        // Flags are stored as 1 for true and 0 for false, and getAllMetaInfo reads any non-zero
        // value as true.
        val _tmp_1: Int = if (value.isDynamic) 1 else 0
        stmt.bindLong(3, _tmp_1.toLong())
        if (value.pluralName == null) {
          stmt.bindNull(4)
        } else {
          stmt.bindString(4, value.pluralName)
        }
        val _tmp_2: Int = if (value.relationship) 1 else 0
        stmt.bindLong(5, _tmp_2.toLong())
      }
    }
    this.__preparedStmtOfClearAll = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM TaskMetaInfoTable"
    }
  }

  /**
   * The callable runs only when the Completable is subscribed, and returning null completes it.
   */
  public override fun clearAll(): CompletableFromCallable {
    return CompletableFromCallable(Callable<Any?> {
        // The statement is acquired outside the transaction and released in the outer finally, so
        // it goes back to the pool even if the delete throws.
        val _stmt: SupportSQLiteStatement = __preparedStmtOfClearAll.acquire()
        try {
          __db.beginTransaction()
          try {
            _stmt.executeUpdateDelete()
            // The transaction is marked successful only after the delete returns, so a thrown
            // error makes endTransaction roll back instead of commit.
            __db.setTransactionSuccessful()
          } finally {
            __db.endTransaction()
          }
        } finally {
          __preparedStmtOfClearAll.release(_stmt)
        }
        null
    })
  }

  public override fun insert(metaInfo: MetaInfo?) {
    // Nothing to store when the server sent no meta info.
    if (metaInfo == null) return
    // Fails fast when called inside a suspending transaction, because this method blocks its
    // thread.
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      __insertionAdapterOfMetaInfo.insert(metaInfo)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  public override fun getAllMetaInfo(): SingleCreate<MetaInfo> {
    val _sql: String = "SELECT `TaskMetaInfoTable`.`entity` AS `entity`, `TaskMetaInfoTable`.`fields` AS `fields`, `TaskMetaInfoTable`.`isDynamic` AS `isDynamic`, `TaskMetaInfoTable`.`pluralName` AS `pluralName`, `TaskMetaInfoTable`.`relationship` AS `relationship` FROM TaskMetaInfoTable"
    // The query has no placeholders, so it is acquired with zero arguments.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    return RxRoom.createSingle(object : Callable<MetaInfo> {
      public override fun call(): MetaInfo {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: MetaInfo?
          if (_cursor.moveToFirst()) {
            val _tmpEntity: String
            _tmpEntity = _cursor.getString(0)
            val _tmpFields: MutableMap<String, JsonElement>?
            val _tmp: String?
            _tmp = _cursor.getString(1)
            // Parses the stored JSON text back into the map, reversing the conversion in bind.
            _tmpFields = SDPRoomConverter.stringToJsonElementMap(_tmp)
            val _tmpIsDynamic: Boolean
            val _tmp_1: Int
            _tmp_1 = _cursor.getInt(2)
            _tmpIsDynamic = _tmp_1 != 0
            val _tmpPluralName: String?
            if (_cursor.isNull(3)) {
              _tmpPluralName = null
            } else {
              _tmpPluralName = _cursor.getString(3)
            }
            val _tmpRelationship: Boolean
            val _tmp_2: Int
            _tmp_2 = _cursor.getInt(4)
            _tmpRelationship = _tmp_2 != 0
            _result = MetaInfo(_tmpEntity, _tmpFields, _tmpIsDynamic, _tmpPluralName, _tmpRelationship)
          } else {
            _result = null
          }
          if (_result == null) {
            // An empty table makes the Single fail with this exception instead of emitting a
            // value.
            throw EmptyResultSetException("Query returned empty result set: " + _statement.sql)
          }
          return _result
        } finally {
          // Only the cursor is closed here, so each subscription can rerun the same statement.
          _cursor.close()
        }
      }

      // The query is released only once this callable is collected.
      public fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Runs synchronously. COUNT(pluralName) skips rows whose pluralName is NULL, so three rows with
   * one NULL name give 2.
   */
  public override fun getCount(): Int {
    val _sql: String = "SELECT COUNT(pluralName) FROM TaskMetaInfoTable"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _result: Int
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0)
      } else {
        // Defaults to 0 when the cursor holds no row.
        _result = 0
      }
      return _result
    } finally {
      _cursor.close()
      // Released right away, unlike in getAllMetaInfo, because this query runs only once.
      _statement.release()
    }
  }
}
