/*
 * Implements DeviceDao for the AppticsDeviceInfo table by wrapping each operation in a Callable
 * that CoroutinesRoom.execute runs. Writes pass true as the in-transaction flag and reuse the two
 * adapters built in init. Reads build a RoomSQLiteQuery, bind its arguments, and hand it with a
 * CancellationSignal to a Get*Callable, which maps the cursor and releases the query. Every read
 * sorts by rowId descending with LIMIT 1, so it returns at most one row: the one with the highest
 * rowId that passes the filter.
 */
package com.zoho.apptics.core.device

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import com.zoho.apptics.core.AppticsDB_Impl

class DeviceDao_Impl(
  val database: AppticsDB_Impl,
) : DeviceDao {
  /**
   * Shared by every insert; InsertDeviceCallable reaches it through this DAO.
   */
  val insertionAdapter: EntityInsertionAdapter<AppticsDeviceInfo>

  /**
   * Used by delete through DeleteDeviceCallable; its SQL comes from DeviceUpdateAdapter.
   */
  val deletionOrUpdateAdapter: EntityDeletionOrUpdateAdapter<AppticsDeviceInfo>
  init {
    this.insertionAdapter = DeviceInsertionAdapter(database)
    this.deletionOrUpdateAdapter = DeviceUpdateAdapter(database)
  }

  /**
   * Returns the value from insertAndReturnId, which is the rowid given to the new row.
   */
  public override suspend fun insert(info: AppticsDeviceInfo): Long =
      CoroutinesRoom.execute(database, true, InsertDeviceCallable(this, info))

  public override suspend fun delete(info: AppticsDeviceInfo): Unit =
      CoroutinesRoom.execute(database, true, DeleteDeviceCallable(this, info))

  public override suspend fun getLatest(): AppticsDeviceInfo? {
    // There are no placeholders, so the query is acquired with a count of 0; an empty table yields
    // null.
    val _sql: String = "SELECT * FROM AppticsDeviceInfo ORDER BY rowId DESC LIMIT 1"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    val _cancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(database, false, _cancellationSignal, GetLatestDeviceCallable(this, _statement))
  }

  public override suspend fun getById(id: Int): AppticsDeviceInfo? {
    val _sql: String = "SELECT * FROM AppticsDeviceInfo WHERE rowId = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    val _argIndex: Int = 1
    _statement.bindLong(_argIndex, id.toLong())
    val _cancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(database, false, _cancellationSignal, GetDeviceByIdCallable(this, _statement))
  }

  public override suspend fun getByDeviceId(deviceId: String): AppticsDeviceInfo? {
    val _sql: String = "SELECT * FROM AppticsDeviceInfo WHERE deviceId = ? ORDER BY rowId DESC LIMIT 1"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    val _argIndex: Int = 1
    if (deviceId == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, deviceId)
    }
    val _cancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(database, false, _cancellationSignal, GetDeviceByDeviceIdCallable(this, _statement))
  }

  public override suspend fun getValidUuid(): String? {
    // A NULL deviceId also fails the != '' test, so only rows with a non-empty deviceId and
    // isValid = 1 qualify.
    val _sql: String = "SELECT uuid FROM AppticsDeviceInfo WHERE deviceId != '' AND isValid = 1 ORDER BY rowId DESC LIMIT 1"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    val _cancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(database, false, _cancellationSignal, GetValidUuidCallable(this, _statement))
  }
}
