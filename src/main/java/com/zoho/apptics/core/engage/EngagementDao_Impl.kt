/*
 * Implements EngagementDao against the AppticsDB_Impl passed to the constructor. The constructor
 * prepares an insertion adapter and four reusable write statements. Every write runs inside a
 * transaction through CoroutinesRoom.execute with the transaction flag set, and the four
 * statement-based writes bind their argument and release the statement afterward. Reads acquire a
 * pooled RoomSQLiteQuery and map at most one cursor row into an EngagementStats or an Int. They
 * then close the cursor and release the query in a finally block.
 */
package com.zoho.apptics.core.engage

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement
import com.zoho.apptics.core.AppticsDB_Impl
import java.util.concurrent.Callable

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class EngagementDao_Impl(
  database: AppticsDB_Impl,
) : EngagementDao {
  /**
   * Every query and transaction in this class runs against this database; it is set once in init.
   */
  private val __db: AppticsDB_Impl

  /**
   * Shared by every insert() call; it rebinds the six columns for each entity instead of building
   * new SQL.
   */
  private val __insertionAdapterOfEngagementStats: EntityInsertionAdapter<EngagementStats>

  /**
   * Each shared statement wraps one SQL string; release returns the compiled statement so the next
   * acquire can reuse it instead of compiling another.
   */
  private val __preparedStmtOfIncrementSyncFailedCounter: SharedSQLiteStatement

  private val __preparedStmtOfDeleteByRowId: SharedSQLiteStatement

  private val __preparedStmtOfDeleteFailedAtLeast: SharedSQLiteStatement

  private val __preparedStmtOfDeleteOldSessions: SharedSQLiteStatement

  init {
    this.__db = database
    this.__insertionAdapterOfEngagementStats = object : EntityInsertionAdapter<EngagementStats>(database) {
      // nullif(?, 0) turns a rowId of 0 into NULL, so an entity whose rowId was never set is
      // inserted without an explicit key, while rowId 7 is stored as 7. OR ABORT makes a
      // constraint conflict throw, which leaves insert()'s transaction unmarked and rolled back.
      public override fun createQuery(): String =
          "INSERT OR ABORT INTO `EngagementStats` (`deviceRowId`,`userRowId`,`rowId`,`sessionStartTime`,`statsJson`,`syncFailedCounter`) VALUES (?,?,nullif(?, 0),?,?,?)"

      // Parameter positions follow the column list above (1 deviceRowId through 6
      // syncFailedCounter); reordering only one side would store values in the wrong columns.
      public override fun bind(statement: SupportSQLiteStatement, entity: EngagementStats) {
        statement.bindLong(1, entity.deviceRowId.toLong())
        statement.bindLong(2, entity.userRowId.toLong())
        statement.bindLong(3, entity.rowId.toLong())
        statement.bindLong(4, entity.sessionStartTime)
        // statsJson is the only nullable value bound here, so null needs bindNull rather than
        // bindString.
        if (entity.statsJson == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, entity.statsJson)
        }
        statement.bindLong(6, entity.syncFailedCounter.toLong())
      }
    }
    // The update adapter is built but not kept; no update method is exposed.
    val __updateAdapterOfEngagementStats: EntityDeletionOrUpdateAdapter<EngagementStats> = object : EntityDeletionOrUpdateAdapter<EngagementStats>(database) {
      public override fun createQuery(): String =
          "UPDATE OR ABORT `EngagementStats` SET `deviceRowId` = ?,`userRowId` = ?,`rowId` = ?,`sessionStartTime` = ?,`statsJson` = ?,`syncFailedCounter` = ? WHERE `rowId` = ?"

      public override fun bind(statement: SupportSQLiteStatement, entity: EngagementStats) {
        statement.bindLong(1, entity.deviceRowId.toLong())
        statement.bindLong(2, entity.userRowId.toLong())
        statement.bindLong(3, entity.rowId.toLong())
        statement.bindLong(4, entity.sessionStartTime)
        if (entity.statsJson == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, entity.statsJson)
        }
        statement.bindLong(6, entity.syncFailedCounter.toLong())
        // Parameter 7 is the WHERE key and comes from the same rowId as parameter 3.
        statement.bindLong(7, entity.rowId.toLong())
      }
    }
    this.__preparedStmtOfIncrementSyncFailedCounter = object : SharedSQLiteStatement(database) {
      public override fun createQuery(): String {
        // The database adds 1 in place, so no read-modify-write is needed; an unknown rowId
        // matches no row and changes nothing.
        val _query: String = "UPDATE EngagementStats SET syncFailedCounter = syncFailedCounter + 1 WHERE rowId = ?"
        return _query
      }
    }
    this.__preparedStmtOfDeleteByRowId = object : SharedSQLiteStatement(database) {
      public override fun createQuery(): String {
        val _query: String = "DELETE FROM EngagementStats WHERE rowId = ?"
        return _query
      }
    }
    this.__preparedStmtOfDeleteFailedAtLeast = object : SharedSQLiteStatement(database) {
      public override fun createQuery(): String {
        // Inclusive: a threshold of 3 removes rows whose counter is 3 or more.
        val _query: String = "DELETE FROM EngagementStats WHERE syncFailedCounter >= ?"
        return _query
      }
    }
    this.__preparedStmtOfDeleteOldSessions = object : SharedSQLiteStatement(database) {
      public override fun createQuery(): String {
        // Rows with sessionStartTime 0 are never removed here: with a cutoff of 1000, rows
        // starting at 0, 500 and 1500 lose only 500.
        val _query: String = "DELETE FROM EngagementStats WHERE sessionStartTime < ? AND sessionStartTime != 0"
        return _query
      }
    }
  }

  /**
   * The flag true runs the callable as a transactional write. The explicit begin,
   * setTransactionSuccessful and end then commit only if the adapter insert did not throw.
   */
  public override suspend fun insert(engagement: EngagementStats): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call(): Unit {
      __db.beginTransaction()
      try {
        __insertionAdapterOfEngagementStats.insert(engagement)
        __db.setTransactionSuccessful()
        return Unit
      } finally {
        // Commits when setTransactionSuccessful was reached and rolls back otherwise.
        __db.endTransaction()
      }
    }
  })

  public override suspend fun getLatest(): EngagementStats? {
    // The argument count 0 matches the query's placeholders; the pooled query is returned by
    // release in the finally block below.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM EngagementStats ORDER BY rowId DESC LIMIT 1", 0)
    // The signal is handed to CoroutinesRoom.execute, which cancels it if the calling coroutine is
    // cancelled.
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<EngagementStats?> {
      public override fun call(): EngagementStats? {
        // false means the cursor is not copied into memory, so it must stay open only until the
        // finally block closes it.
        val _cursor: Cursor = androidx.room.util.query(__db, _statement, false)
        try {
          // Columns are looked up by name because SELECT * gives no fixed order; a missing column
          // throws rather than reading the wrong field.
          val _cursorIndexOfDeviceRowId: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "deviceRowId")
          val _cursorIndexOfUserRowId: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "userRowId")
          val _cursorIndexOfRowId: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "rowId")
          val _cursorIndexOfSessionStartTime: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "sessionStartTime")
          val _cursorIndexOfStatsJson: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "statsJson")
          val _cursorIndexOfSyncFailedCounter: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "syncFailedCounter")
          val _result: EngagementStats?
          if (_cursor.moveToFirst()) {
            val _tmpDeviceRowId: Int
            _tmpDeviceRowId = _cursor.getInt(_cursorIndexOfDeviceRowId)
            val _tmpUserRowId: Int
            _tmpUserRowId = _cursor.getInt(_cursorIndexOfUserRowId)
            // The constructor takes only the two owner ids; the remaining four fields are assigned
            // after construction.
            _result = EngagementStats(_tmpDeviceRowId,_tmpUserRowId)
            _result.rowId = _cursor.getInt(_cursorIndexOfRowId)
            _result.sessionStartTime = _cursor.getLong(_cursorIndexOfSessionStartTime)
            _result.statsJson = (if (_cursor.isNull(_cursorIndexOfStatsJson)) null else _cursor.getString(_cursorIndexOfStatsJson))!!
            _result.syncFailedCounter = _cursor.getInt(_cursorIndexOfSyncFailedCounter)
          } else {
            _result = null
          }
          return _result
        } finally {
          // Both steps run even if mapping throws, so neither the cursor nor the pooled query is
          // left held.
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  public override suspend fun getPreviousStats(rowId: Int): EngagementStats? {
    // The comparison is strict: with rows 3, 5 and 8, passing 8 returns row 5 and passing 3
    // returns null.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM EngagementStats WHERE rowId < ? ORDER BY rowId DESC LIMIT 1", 1)
    var _argIndex: Int = 1
    // The argument is bound before execution so the callable runs an already-complete query.
    _statement.bindLong(_argIndex, rowId.toLong())
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<EngagementStats?> {
      public override fun call(): EngagementStats? {
        val _cursor: Cursor = androidx.room.util.query(__db, _statement, false)
        try {
          val _cursorIndexOfDeviceRowId: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "deviceRowId")
          val _cursorIndexOfUserRowId: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "userRowId")
          val _cursorIndexOfRowId: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "rowId")
          val _cursorIndexOfSessionStartTime: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "sessionStartTime")
          val _cursorIndexOfStatsJson: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "statsJson")
          val _cursorIndexOfSyncFailedCounter: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "syncFailedCounter")
          val _result: EngagementStats?
          if (_cursor.moveToFirst()) {
            val _tmpDeviceRowId: Int
            _tmpDeviceRowId = _cursor.getInt(_cursorIndexOfDeviceRowId)
            val _tmpUserRowId: Int
            _tmpUserRowId = _cursor.getInt(_cursorIndexOfUserRowId)
            // Mapping is identical to getLatest, so a column change must be made in both places.
            _result = EngagementStats(_tmpDeviceRowId,_tmpUserRowId)
            _result.rowId = _cursor.getInt(_cursorIndexOfRowId)
            _result.sessionStartTime = _cursor.getLong(_cursorIndexOfSessionStartTime)
            _result.statsJson = (if (_cursor.isNull(_cursorIndexOfStatsJson)) null else _cursor.getString(_cursorIndexOfStatsJson))!!
            _result.syncFailedCounter = _cursor.getInt(_cursorIndexOfSyncFailedCounter)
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

  /**
   * Deleting a rowId that does not exist affects no rows and raises no error.
   */
  public override suspend fun deleteByRowId(rowId: Int): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call(): Unit {
      // The statement is acquired and bound before the transaction starts. It is released in
      // finally after endTransaction, so it is returned even when the delete throws.
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteByRowId.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, rowId.toLong())
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
        return Unit
      } finally {
        __db.endTransaction()
        __preparedStmtOfDeleteByRowId.release(_stmt)
      }
    }
  })

  public override suspend fun incrementSyncFailedCounter(rowId: Int): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call(): Unit {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfIncrementSyncFailedCounter.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, rowId.toLong())
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
        return Unit
      } finally {
        __db.endTransaction()
        __preparedStmtOfIncrementSyncFailedCounter.release(_stmt)
      }
    }
  })

  /**
   * COUNT(*) always yields exactly one non-null row, so an empty table gives 0, not null.
   */
  public override suspend fun count(): Int? {
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM EngagementStats", 0)
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<Int?> {
      public override fun call(): Int? {
        val _cursor: Cursor = androidx.room.util.query(__db, _statement, false)
        try {
          val _result: Int?
          if (_cursor.moveToFirst()) {
            val _tmp: Int?
            if (_cursor.isNull(0)) {
              _tmp = null
            } else {
              _tmp = _cursor.getInt(0)
            }
            _result = _tmp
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

  public override suspend fun deleteOldSessions(sessionStartTime: Long): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call(): Unit {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteOldSessions.acquire()
      var _argIndex: Int = 1
      // The comparison with < lets a row that starts exactly at the cutoff survive.
      _stmt.bindLong(_argIndex, sessionStartTime)
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
        return Unit
      } finally {
        __db.endTransaction()
        __preparedStmtOfDeleteOldSessions.release(_stmt)
      }
    }
  })

  public override suspend fun deleteFailedAtLeast(failedCounter: Int): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call(): Unit {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteFailedAtLeast.acquire()
      var _argIndex: Int = 1
      // The Int threshold is widened because bindLong is the integer binder the statement offers.
      _stmt.bindLong(_argIndex, failedCounter.toLong())
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
        return Unit
      } finally {
        __db.endTransaction()
        __preparedStmtOfDeleteFailedAtLeast.release(_stmt)
      }
    }
  })
}
