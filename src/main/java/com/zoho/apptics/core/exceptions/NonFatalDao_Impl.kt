/*
 * Stores and reads non-fatal exception records in the NonFatalStats table through Room, and every
 * method suspends while its work runs via CoroutinesRoom.execute. Writes go through one of three
 * paths: an insertion adapter, two shared prepared deletes built once in the constructor, or
 * statements compiled per call for variable-length rowId lists. Each write runs inside an explicit
 * transaction that commits only after the statement succeeds. Reads acquire a pooled
 * RoomSQLiteQuery, map cursor columns to NonFatalStats, ExceptionGroups or rowIds, and release the
 * cursor and query in finally. incrementSyncFailedCount raises the counter that
 * getNonFatalCountByGroup compares against when it prunes rows.
 */
package com.zoho.apptics.core.exceptions

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement
import com.zoho.apptics.core.AppticsDB_Impl
import java.util.ArrayList
import java.util.concurrent.Callable

/**
 * Every statement and query below runs against the single AppticsDB_Impl instance passed in here.
 */
class NonFatalDao_Impl(__db: AppticsDB_Impl) : NonFatalDao {
  val __db: AppticsDB_Impl

  /**
   * Built once; createQuery gives the INSERT text, and bind fills its seven placeholders in column
   * order for each entity inserted.
   */
  val __insertAdapterOfNonFatalStats: EntityInsertionAdapter<NonFatalStats>

  val __preparedStmtOfDeleteOlderThan: SharedSQLiteStatement

  val __preparedStmtOfDeleteByFailedCounter: SharedSQLiteStatement

  init {
    this.__db = __db
    this.__insertAdapterOfNonFatalStats = object : EntityInsertionAdapter<NonFatalStats>(__db) {
      // INSERT OR ABORT makes a constraint conflict throw, and nullif(?, 0) stores NULL in place
      // of a rowId of 0, while a rowId of 7 is bound as 7.
      public override fun createQuery(): String =
        "INSERT OR ABORT INTO `NonFatalStats` (`deviceRowId`,`userRowId`,`sessionId`,`rowId`,`nonFatalJson`,`syncFailedCounter`,`sessionStartTime`) VALUES (?,?,?,nullif(?, 0),?,?,?)"

      public override fun bind(statement: SupportSQLiteStatement, entity: NonFatalStats) {
        statement.bindLong(1, entity.deviceRowId.toLong())
        statement.bindLong(2, entity.userRowId.toLong())
        statement.bindLong(3, entity.sessionId)
        statement.bindLong(4, entity.rowId.toLong())
        // nonFatalJson may be null on the entity, so it is bound as SQL NULL rather than passed to
        // bindString.
        if (entity.nonFatalJson == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, entity.nonFatalJson)
        }
        statement.bindLong(6, entity.syncFailedCounter.toLong())
        statement.bindLong(7, entity.sessionStartTime)
      }
    }
    // A shared statement is compiled once and reused; each acquire must be matched by a release,
    // which the callers do in finally.
    this.__preparedStmtOfDeleteOlderThan = object : SharedSQLiteStatement(__db) {
      // Rows with sessionStartTime 0 are kept: with a cutoff of 1000, a row at 500 is deleted
      // while rows at 0 and 1000 remain.
      public override fun createQuery(): String =
          "DELETE FROM NonFatalStats WHERE sessionStartTime < ? AND sessionStartTime != 0"
    }
    this.__preparedStmtOfDeleteByFailedCounter = object : SharedSQLiteStatement(__db) {
      // The comparison is strictly greater: with argument 2, a row at counter 2 stays and a row at
      // 3 is removed.
      public override fun createQuery(): String = "DELETE FROM NonFatalStats WHERE syncFailedCounter > ?"
    }
  }

  public override suspend fun insertNonFatal(nonFatalStats: NonFatalStats) {
    // The true flag asks Room to run the block in a transaction context; the explicit begin/end
    // inside rolls the insert back if it throws, because setTransactionSuccessful is then skipped.
    return CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
      public override fun call() {
        __db.beginTransaction()
        try {
          __insertAdapterOfNonFatalStats.insert(nonFatalStats)
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      }
    })
  }

  public override suspend fun getNextNonFatal(
    deviceRowId: Int,
    userRowId: Int,
    rowId: Int,
  ): NonFatalStats? {
    // Picks one row of the device/user group whose rowId is above the argument, or returns null if
    // none exists; with rows 3, 5 and 9 and a rowId of 5, the match is row 9.
    val _sql: String = "SELECT * FROM NonFatalStats WHERE deviceRowId = ? AND userRowId = ? AND rowId > ? LIMIT 1"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 3)
    _statement.bindLong(1, deviceRowId.toLong())
    _statement.bindLong(2, userRowId.toLong())
    _statement.bindLong(3, rowId.toLong())
    // The CancellationSignal lets cancelling the calling coroutine cancel the running query.
    val _cancellationSignal: CancellationSignal? = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<NonFatalStats?> {
      public override fun call(): NonFatalStats? {
        val _cursor: Cursor = androidx.room.util.query(__db, _statement, false)
        try {
          // Column indexes are looked up by name because SELECT * returns columns in table order;
          // a missing column throws.
          val _cursorIndexOfDeviceRowId: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "deviceRowId")
          val _cursorIndexOfUserRowId: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "userRowId")
          val _cursorIndexOfSessionId: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "sessionId")
          val _cursorIndexOfRowId: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "rowId")
          val _cursorIndexOfNonFatalJson: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "nonFatalJson")
          val _cursorIndexOfSyncFailedCounter: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "syncFailedCounter")
          val _cursorIndexOfSessionStartTime: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "sessionStartTime")
          val _result: NonFatalStats?
          if (_cursor.moveToFirst()) {
            // The constructor takes sessionId, deviceRowId and userRowId in that order; the other
            // fields are assigned afterwards.
            _result = NonFatalStats(
                _cursor.getLong(_cursorIndexOfSessionId),
                    _cursor.getInt(_cursorIndexOfDeviceRowId),
                    _cursor.getInt(_cursorIndexOfUserRowId)
            )
            _result.rowId = _cursor.getInt(_cursorIndexOfRowId)
            // A NULL nonFatalJson makes the !! throw NullPointerException, which propagates out of
            // getNextNonFatal instead of yielding a row.
            _result.nonFatalJson = (if (_cursor.isNull(_cursorIndexOfNonFatalJson)) null else _cursor.getString(_cursorIndexOfNonFatalJson))!!
            _result.syncFailedCounter = _cursor.getInt(_cursorIndexOfSyncFailedCounter)
            _result.sessionStartTime = _cursor.getLong(_cursorIndexOfSessionStartTime)
          } else {
            _result = null
          }
          return _result
        } finally {
          // The query object is pooled, so it is released only after the cursor is closed and is
          // not touched again here.
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Removes every row whose syncFailedCounter exceeds the argument, using the shared statement,
   * and returns nothing.
   */
  public override suspend fun getNonFatalCountByGroup(syncFailedCounter: Int) {
    return CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
      public override fun call() {
        val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteByFailedCounter.acquire()
        _stmt.bindLong(1, syncFailedCounter.toLong())
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
          // Releasing after endTransaction hands the shared statement back even when the delete
          // threw.
          __preparedStmtOfDeleteByFailedCounter.release(_stmt)
        }
      }
    })
  }

  /**
   * Deletes rows whose nonzero sessionStartTime lies below the given time, through the shared
   * statement built in the constructor.
   */
  public override suspend fun getNonFatalByTime(sessionStartTime: Long) {
    return CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
      public override fun call() {
        val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteOlderThan.acquire()
        _stmt.bindLong(1, sessionStartTime)
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
          __preparedStmtOfDeleteOlderThan.release(_stmt)
        }
      }
    })
  }

  /**
   * Yields one ExceptionGroups per distinct deviceRowId/userRowId pair; an empty table gives an
   * empty list.
   */
  public override suspend fun getNonFatalGroups(): List<ExceptionGroups> {
    val _sql: String = "SELECT deviceRowId, userRowId FROM NonFatalStats GROUP BY deviceRowId, userRowId"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    val _cancellationSignal: CancellationSignal? = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<ExceptionGroups>> {
      public override fun call(): List<ExceptionGroups> {
        val _cursor: Cursor = androidx.room.util.query(__db, _statement, false)
        try {
          val _result: MutableList<ExceptionGroups> = ArrayList(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: ExceptionGroups
            val _tmpDeviceRowId: Int
            // Indexes 0 and 1 follow the SELECT column order, deviceRowId then userRowId.
            _tmpDeviceRowId = _cursor.getInt(0)
            val _tmpUserRowId: Int
            _tmpUserRowId = _cursor.getInt(1)
            _item = ExceptionGroups(_tmpDeviceRowId, _tmpUserRowId)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Reads the rowIds of one sessionId in ascending order without deleting anything; a NULL rowId
   * becomes a null entry.
   */
  public override suspend fun deleteOlderThan(sessionId: Long): List<Int?> {
    val _sql: String = "SELECT rowId FROM NonFatalStats WHERE sessionId = ? ORDER BY rowId ASC"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    _statement.bindLong(1, sessionId)
    val _cancellationSignal: CancellationSignal? = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<Int?>> {
      public override fun call(): List<Int?> {
        val _cursor: Cursor = androidx.room.util.query(__db, _statement, false)
        try {
          val _result: MutableList<Int?> = ArrayList(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: Int?
            if (_cursor.isNull(0)) {
              _item = null
            } else {
              _item = _cursor.getInt(0)
            }
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * The SQL is compiled per call because the placeholder count equals the list size: three ids
   * give IN (?,?,?).
   */
  public override suspend fun deleteNonFatals(rowIDs: List<Int?>) {
    return CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
      public override fun call() {
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("DELETE FROM NonFatalStats WHERE rowId in (")
        val _inputSize: Int = rowIDs.size
        androidx.room.util.appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        val _stmt: SupportSQLiteStatement = __db.compileStatement(_sql)
        var _argIndex: Int = 1
        for (_item: Int? in rowIDs) {
          // A null id is bound as NULL, and rowId IN (NULL) matches no row, so null entries delete
          // nothing.
          if (_item == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindLong(_argIndex, _item.toLong())
          }
          _argIndex++
        }
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      }
    })
  }

  /**
   * Runs the same delete as deleteNonFatals; an empty list yields IN (), which SQLite accepts and
   * which matches no row.
   */
  public override suspend fun deleteSentNonFatals(rowIDs: List<Int?>) {
    return CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
      public override fun call() {
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("DELETE FROM NonFatalStats WHERE rowId IN (")
        val _inputSize: Int = rowIDs.size
        androidx.room.util.appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        val _stmt: SupportSQLiteStatement = __db.compileStatement(_sql)
        var _argIndex: Int = 1
        for (_item: Int? in rowIDs) {
          if (_item == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindLong(_argIndex, _item.toLong())
          }
          _argIndex++
        }
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      }
    })
  }

  /**
   * Adds 1 to syncFailedCounter for each listed rowId in one statement; a row at 2 with threshold
   * 2 survives getNonFatalCountByGroup, but after one more increment that call removes it.
   */
  public override suspend fun incrementSyncFailedCount(rowIDs: List<Int?>) {
    return CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
      public override fun call() {
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("UPDATE NonFatalStats SET syncFailedCounter = syncFailedCounter + 1 WHERE rowId in (")
        val _inputSize: Int = rowIDs.size
        androidx.room.util.appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        val _stmt: SupportSQLiteStatement = __db.compileStatement(_sql)
        var _argIndex: Int = 1
        for (_item: Int? in rowIDs) {
          if (_item == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindLong(_argIndex, _item.toLong())
          }
          _argIndex++
        }
        __db.beginTransaction()
        try {
          // The affected-row count returned here is discarded, so ids that match nothing go
          // unnoticed.
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      }
    })
  }
}
