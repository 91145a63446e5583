/*
 * Stores, counts and removes ANR records in the ANRStats table of AppticsDB_Impl, following the
 * ANRDao contract. Each write runs through CoroutinesRoom.execute in transaction mode and wraps
 * its SQL in an explicit begin, setTransactionSuccessful and end transaction, so a failing
 * statement leaves nothing committed. The two fixed DELETE statements are compiled once in init
 * and shared across calls, while the rowId IN-list queries are rebuilt per call because their
 * placeholder count follows the list size. Reads take a pooled RoomSQLiteQuery and a
 * CancellationSignal, and release the query only after the cursor is closed.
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
import java.util.concurrent.Callable

public class ANRDao_Impl(
  __db: AppticsDB_Impl
) : ANRDao {
  private val __db: AppticsDB_Impl

  /**
   * Column order in the INSERT below fixes the bind indexes: deviceRowId is 1, userRowId 2,
   * timeStamp 3, rowId 4, anrJson 5, syncFailedCounter 6 and sessionStartTime 7.
   */
  private val __insertionAdapterOfANRStats: EntityInsertionAdapter<ANRStats>

  /**
   * One compiled statement is reused across calls; every acquire must be matched by a release,
   * which the delete methods do in an outer finally.
   */
  private val __preparedStmtOfDeleteByFailedCounter: SharedSQLiteStatement

  private val __preparedStmtOfDeleteBeforeSession: SharedSQLiteStatement
  init {
    this.__db = __db
    this.__insertionAdapterOfANRStats = object : EntityInsertionAdapter<ANRStats>(__db) {
      // nullif(?, 0) turns a rowId of 0 into NULL, so a fresh ANRStats with its default rowId 0
      // gets an id generated by SQLite; any other rowId is inserted as given, and OR ABORT makes a
      // clash with an existing row throw.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `ANRStats` (`deviceRowId`,`userRowId`,`timeStamp`,`rowId`,`anrJson`,`syncFailedCounter`,`sessionStartTime`) VALUES (?,?,?,nullif(?, 0),?,?,?)"

      protected override fun bind(statement: SupportSQLiteStatement, entity: ANRStats) {
        statement.bindLong(1, entity.deviceRowId.toLong())
        statement.bindLong(2, entity.userRowId.toLong())
        statement.bindLong(3, entity.timeStamp)
        statement.bindLong(4, entity.rowId.toLong())
        val _tmpAnrJson: String? = entity.anrJson
        if (_tmpAnrJson == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, _tmpAnrJson)
        }
        statement.bindLong(6, entity.syncFailedCounter.toLong())
        statement.bindLong(7, entity.sessionStartTime)
      }
    }
    this.__preparedStmtOfDeleteByFailedCounter = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        // Removes rows at or above the threshold, e.g. binding 3 deletes rows whose counter is 3,
        // 4 or more and keeps those at 0 to 2.
        val _query: String = "DELETE FROM ANRStats WHERE syncFailedCounter >=?"
        return _query
      }
    }
    this.__preparedStmtOfDeleteBeforeSession = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        // Rows with sessionStartTime 0 are always kept; e.g. binding 1000 deletes a row at 500 but
        // not rows at 0 or 1000.
        val _query: String = "DELETE FROM ANRStats WHERE sessionStartTime < ? AND sessionStartTime != 0"
        return _query
      }
    }
  }

  /**
   * Returns the rowId SQLite assigned; if the insert throws, endTransaction runs without
   * setTransactionSuccessful, so the transaction rolls back.
   */
  public override suspend fun insertStats(stats: ANRStats): Long = CoroutinesRoom.execute(__db, true,
      object : Callable<Long> {
    public override fun call(): Long {
      __db.beginTransaction()
      try {
        val _result: Long = __insertionAdapterOfANRStats.insertAndReturnId(stats)
        __db.setTransactionSuccessful()
        return _result
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun deleteByFailedCounter(failedCounter: Int) {
    CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
      public override fun call() {
        // The statement is acquired and bound before the transaction opens; the outer finally
        // returns it to the shared holder even when the delete fails.
        val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteByFailedCounter.acquire()
        _stmt.bindLong(1, failedCounter.toLong())
        try {
          __db.beginTransaction()
          try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
          } finally {
            __db.endTransaction()
          }
        } finally {
          __preparedStmtOfDeleteByFailedCounter.release(_stmt)
        }
      }
    })
  }

  public override suspend fun incrementFailedCounter(ids: List<Int>) {
    CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
      public override fun call() {
        val _stringBuilder: StringBuilder = StringBuilder()
        // Each listed rowId gets its counter raised by exactly one in one statement, e.g. ids [4,
        // 9] turns counters 0 and 2 into 1 and 3.
        _stringBuilder.append("UPDATE ANRStats SET syncFailedCounter = syncFailedCounter + 1 WHERE rowId in (")
        val _inputSize: Int = ids.size
        // Writes one "?" per id, so an empty list yields IN (), which SQLite accepts and which
        // matches no rows.
        androidx.room.util.appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _query: String = _stringBuilder.toString()
        val _stmt: SupportSQLiteStatement = __db.compileStatement(_query)
        // Bind indexes start at 1 and follow the list order, matching the placeholders written
        // above.
        var _argIndex: Int = 1
        for (_item: Int? in ids) {
          if (_item == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindLong(_argIndex, _item.toLong())
          }
          _argIndex++
        }
        // The statement is compiled fresh for this call and is not part of the shared statement
        // holders.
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

  public override suspend fun deleteByRowIds(ids: List<Int>) {
    CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
      public override fun call() {
        val _stringBuilder: StringBuilder = StringBuilder()
        // Same build, bind and transaction steps as incrementFailedCounter, but deletes the listed
        // rows instead of updating them.
        _stringBuilder.append("DELETE FROM ANRStats WHERE rowId in (")
        val _inputSize: Int = ids.size
        androidx.room.util.appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _query: String = _stringBuilder.toString()
        val _stmt: SupportSQLiteStatement = __db.compileStatement(_query)
        var _argIndex: Int = 1
        for (_item: Int? in ids) {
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

  public override suspend fun deleteBeforeSession(sessionStartTime: Long) {
    CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
      public override fun call() {
        val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteBeforeSession.acquire()
        _stmt.bindLong(1, sessionStartTime)
        try {
          __db.beginTransaction()
          try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
          } finally {
            __db.endTransaction()
          }
        } finally {
          __preparedStmtOfDeleteBeforeSession.release(_stmt)
        }
      }
    })
  }

  /**
   * Looks for a row of the given device and user whose rowId is greater than the one passed;
   * passing 0 asks for any row of that pair, passing the last rowId seen asks for a later one;
   * returns null when none matches.
   */
  public override suspend fun findStat(
    deviceRowId: Int,
    userRowId: Int,
    rowId: Int,
  ): ANRStats? {
    val _sql: String = "SELECT * FROM ANRStats WHERE  deviceRowId = ? AND userRowId = ? AND rowId > ? LIMIT 1"
    // Takes a pooled query sized for three arguments; it goes back to the pool in the finally
    // after the cursor closes.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 3)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, deviceRowId.toLong())
    _argIndex = 2
    _statement.bindLong(_argIndex, userRowId.toLong())
    _argIndex = 3
    _statement.bindLong(_argIndex, rowId.toLong())
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    // The false flag runs the read outside a transaction; the cancellation signal lets a cancelled
    // coroutine stop the running query.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<ANRStats?> {
      public override fun call(): ANRStats? {
        val _cursor: Cursor = androidx.room.util.query(__db, _statement, false)
        try {
          // SELECT * gives no fixed column positions, so each index is looked up by name and a
          // missing column throws.
          val _cursorIndexOfDeviceRowId: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "deviceRowId")
          val _cursorIndexOfUserRowId: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "userRowId")
          val _cursorIndexOfTimeStamp: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "timeStamp")
          val _cursorIndexOfRowId: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "rowId")
          val _cursorIndexOfAnrJson: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "anrJson")
          val _cursorIndexOfSyncFailedCounter: Int = androidx.room.util.getColumnIndexOrThrow(_cursor,
              "syncFailedCounter")
          val _cursorIndexOfSessionStartTime: Int = androidx.room.util.getColumnIndexOrThrow(_cursor,
              "sessionStartTime")
          val _result: ANRStats?
          if (_cursor.moveToFirst()) {
            val _tmpDeviceRowId: Int
            _tmpDeviceRowId = _cursor.getInt(_cursorIndexOfDeviceRowId)
            val _tmpUserRowId: Int
            _tmpUserRowId = _cursor.getInt(_cursorIndexOfUserRowId)
            val _tmpTimeStamp: Long
            _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp)
            // The constructor takes only timestamp, device and user, so the remaining fields are
            // assigned after it from their own columns.
            _result = ANRStats(_tmpTimeStamp, _tmpDeviceRowId, _tmpUserRowId)
            _result.rowId = _cursor.getInt(_cursorIndexOfRowId)
            val _tmpAnrJson: String?
            if (_cursor.isNull(_cursorIndexOfAnrJson)) {
              _tmpAnrJson = null
            } else {
              _tmpAnrJson = _cursor.getString(_cursorIndexOfAnrJson)
            }
            _result.anrJson = _tmpAnrJson!!
            _result.syncFailedCounter = _cursor.getInt(_cursorIndexOfSyncFailedCounter)
            _result.sessionStartTime = _cursor.getLong(_cursorIndexOfSessionStartTime)
          } else {
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  public override suspend fun getGroups(): List<ANRGroups> {
    // Yields one entry per distinct device and user pair, e.g. three rows for pair (1, 2) and one
    // for (1, 5) give two groups.
    val _sql: String = "SELECT deviceRowId, userRowId FROM ANRStats GROUP BY deviceRowId, userRowId"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object :
        Callable<List<ANRGroups>> {
      public override fun call(): List<ANRGroups> {
        val _cursor: Cursor = androidx.room.util.query(__db, _statement, false)
        try {
          val _result: MutableList<ANRGroups> = ArrayList<ANRGroups>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: ANRGroups
            val _tmpDeviceRowId: Int
            // Positions 0 and 1 follow the column order in the SELECT above.
            _tmpDeviceRowId = _cursor.getInt(0)
            val _tmpUserRowId: Int
            _tmpUserRowId = _cursor.getInt(1)
            _item = ANRGroups(_tmpDeviceRowId, _tmpUserRowId)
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
}
