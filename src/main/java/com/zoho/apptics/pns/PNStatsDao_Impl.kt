/*
 * Implements PNStatsDao against AppticsDB_Impl with Room's runtime helpers. The init block builds
 * one insertion adapter and two reusable delete statements, and the methods reuse them across
 * calls. Every method runs its SQL through CoroutinesRoom.execute, which runs the blocking work on
 * Room's executors instead of the calling coroutine. Writes are wrapped in begin,
 * setTransactionSuccessful and end, so an exception skips the success mark and rolls the change
 * back. The read maps cursor columns to PNStats by name, and the list-based methods build their IN
 * clause at call time with one placeholder per id.
 */
package com.zoho.apptics.pns

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement
import com.zoho.apptics.core.AppticsDB_Impl
import java.util.concurrent.Callable

@Suppress("UNCHECKED_CAST")
internal class PNStatsDao_Impl(
  database: AppticsDB_Impl,
) : PNStatsDao {
  private val __db: AppticsDB_Impl

  private val __insertionAdapterOfPNStats: EntityInsertionAdapter<PNStats>

  private val __preparedStmtOfDeleteFailedAtLeast_1: SharedSQLiteStatement

  private val __preparedStmtOfDeleteOlderThan_1: SharedSQLiteStatement

  init {
    this.__db = database
    this.__insertionAdapterOfPNStats = object : EntityInsertionAdapter<PNStats>(database) {
      public override fun createQuery(): String {
        // nullif turns a rowId of 0 into NULL, which lets SQLite assign the key when rowId is the
        // table's integer primary key; OR ABORT makes a constraint conflict throw and undo the
        // statement.
        val _query: String = "INSERT OR ABORT INTO `PNStats` (`rowId`,`deviceRowId`,`isAnon`,`status`,`timeStamp`,`notificationId`,`syncFailedCounter`) VALUES (nullif(?, 0),?,?,?,?,?,?)"
        return _query
      }

      public override fun bind(statement: SupportSQLiteStatement, entity: PNStats) {
        // Bind positions 1 to 7 must follow the column order in the INSERT text above.
        statement.bindLong(1, entity.rowId.toLong())
        statement.bindLong(2, entity.deviceRowId.toLong())
        // The Boolean is stored as 1 or 0, and the read path treats any nonzero value as true.
        val _tmp: Int = if (entity.isAnon) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        statement.bindLong(4, entity.status.toLong())
        statement.bindLong(5, entity.timeStamp)
        statement.bindLong(6, entity.notificationId)
        statement.bindLong(7, entity.syncFailedCounter.toLong())
      }
    }
    this.__preparedStmtOfDeleteFailedAtLeast_1 = object : SharedSQLiteStatement(database) {
      public override fun createQuery(): String {
        // The comparison is inclusive, so a minFailedCount of 3 removes rows whose counter is 3, 4
        // or higher.
        val _query: String = "DELETE FROM PNStats WHERE syncFailedCounter >= ?"
        return _query
      }
    }
    this.__preparedStmtOfDeleteOlderThan_1 = object : SharedSQLiteStatement(database) {
      public override fun createQuery(): String {
        // The comparison is strict, so a row whose timeStamp equals the cutoff is kept.
        val _query: String = "DELETE FROM PNStats WHERE timeStamp < ?"
        return _query
      }
    }
  }

  public override suspend fun insert(stats: PNStats): Unit = CoroutinesRoom.execute(__db, true, Callable<Unit> {
    __db.beginTransaction()
    try {
      __insertionAdapterOfPNStats.insert(stats)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  })

  public override suspend fun getLatestStats(): List<PNStats> {
    // Returns at most 20 rows with the highest rowId first; the single parameter, bound to 0
    // below, excludes rows with a rowId of 0 or less.
    val _sql: String = "SELECT * FROM PNStats WHERE rowId > ? ORDER BY rowId DESC LIMIT 20"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, 0.toLong())
    // The signal lets Room cancel the running query when the calling coroutine is cancelled.
    val _cancellationSignal: CancellationSignal? = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, Callable<List<PNStats>> {
      val _cursor: Cursor = androidx.room.util.query(__db, _statement, false)
      try {
        val _cursorIndexOfRowId: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "rowId")
        val _cursorIndexOfDeviceRowId: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "deviceRowId")
        val _cursorIndexOfIsAnon: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "isAnon")
        val _cursorIndexOfStatus: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "status")
        val _cursorIndexOfTimeStamp: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "timeStamp")
        val _cursorIndexOfNotificationId: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "notificationId")
        val _cursorIndexOfSyncFailedCounter: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "syncFailedCounter")
        // The list is presized to the cursor's row count, so adding rows does not force it to
        // grow.
        val _result: MutableList<PNStats> = ArrayList<PNStats>(_cursor.count)
        while (_cursor.moveToNext()) {
          val _item: PNStats
          val _tmpRowId: Int
          _tmpRowId = _cursor.getInt(_cursorIndexOfRowId)
          val _tmpDeviceRowId: Int
          _tmpDeviceRowId = _cursor.getInt(_cursorIndexOfDeviceRowId)
          val _tmpIsAnon: Boolean
          val _tmp: Int
          _tmp = _cursor.getInt(_cursorIndexOfIsAnon)
          _tmpIsAnon = _tmp != 0
          val _tmpStatus: Int
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus)
          val _tmpTimeStamp: Long
          _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp)
          val _tmpNotificationId: Long
          _tmpNotificationId = _cursor.getLong(_cursorIndexOfNotificationId)
          // syncFailedCounter is not a constructor argument here, so it is read and assigned after
          // the object is built.
          _item = PNStats(_tmpRowId,_tmpDeviceRowId,_tmpIsAnon,_tmpStatus,_tmpTimeStamp,_tmpNotificationId)
          val _tmpSyncFailedCounter: Int
          _tmpSyncFailedCounter = _cursor.getInt(_cursorIndexOfSyncFailedCounter)
          _item.syncFailedCounter = _tmpSyncFailedCounter
          _result.add(_item)
        }
        return@Callable _result
      } finally {
        // Runs even when mapping throws, closing the cursor and returning the query object to
        // RoomSQLiteQuery's pool.
        _cursor.close()
        _statement.release()
      }
    })
  }

  public override suspend fun deleteByRowIds(rowIds: List<Int?>): Unit =
      CoroutinesRoom.execute(__db, true, Callable<Unit> {
    // The SQL is built on every call because the IN list length follows the input; three ids give
    // "rowId IN (?,?,?)".
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM PNStats WHERE rowId IN (")
    val _inputSize: Int = rowIds.size
    androidx.room.util.appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // The statement is compiled fresh on every call instead of shared, since its text changes with
    // the list size.
    val _stmt: SupportSQLiteStatement = __db.compileStatement(_sql)
    var _argIndex: Int = 1
    for (_item: Int? in rowIds) {
      // A null id is bound as NULL, and rowId IN (NULL) matches no row under SQL comparison rules.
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
  })

  public override suspend fun incrementSyncFailedCounter(rowIds: List<Int?>): Unit =
      CoroutinesRoom.execute(__db, true, Callable<Unit> {
    val _stringBuilder: StringBuilder = StringBuilder()
    // IN is a membership test, so an id listed twice still raises that row's counter by exactly
    // one per call.
    _stringBuilder.append("UPDATE PNStats SET syncFailedCounter = syncFailedCounter + 1 WHERE rowId IN (")
    val _inputSize: Int = rowIds.size
    androidx.room.util.appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SupportSQLiteStatement = __db.compileStatement(_sql)
    var _argIndex: Int = 1
    for (_item: Int? in rowIds) {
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
  })

  public override suspend fun deleteFailedAtLeast(minFailedCount: Int): Unit =
      CoroutinesRoom.execute(__db, true, Callable<Unit> {
    // acquire hands back the shared compiled statement, and the release in the finally block below
    // makes it available to the next call, even after an exception.
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteFailedAtLeast_1.acquire()
    var _argIndex: Int = 1
    _stmt.bindLong(_argIndex, minFailedCount.toLong())
    __db.beginTransaction()
    try {
      _stmt.executeUpdateDelete()
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
      __preparedStmtOfDeleteFailedAtLeast_1.release(_stmt)
    }
  })

  public override suspend fun deleteOlderThan(cutoffTimeStamp: Long): Unit =
      CoroutinesRoom.execute(__db, true, Callable<Unit> {
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteOlderThan_1.acquire()
    var _argIndex: Int = 1
    _stmt.bindLong(_argIndex, cutoffTimeStamp)
    __db.beginTransaction()
    try {
      _stmt.executeUpdateDelete()
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
      __preparedStmtOfDeleteOlderThan_1.release(_stmt)
    }
  })
}
