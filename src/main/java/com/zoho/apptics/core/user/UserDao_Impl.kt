/*
 * Implements UserDao on top of Room. Each lookup builds a SELECT, binds its arguments into a
 * pooled RoomSQLiteQuery and passes it to a query callable that maps the first row and releases
 * the query. Each write passes this DAO to a callable that uses the adapters and shared statement
 * created in init. CoroutinesRoom.execute runs these callables as suspend calls. The composite
 * methods wrap several steps in withTransaction so that they commit or roll back together.
 */
package com.zoho.apptics.core.user

import android.os.CancellationSignal

import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.withTransaction

import com.zoho.apptics.core.AppticsDB_Impl

class UserDao_Impl(
  val database: AppticsDB_Impl
) : UserDao {
  /**
   * These fields are not private because the callables, which receive this DAO, reach the adapters
   * and shared statement through them; each is created once per DAO.
   */
  val insertionAdapter: EntityInsertionAdapter<AppticsUserInfo>

  val updateAdapter: EntityDeletionOrUpdateAdapter<AppticsUserInfo>

  val clearCurrentStatement: SharedSQLiteStatement

  init {
    this.insertionAdapter = UserInsertionAdapter(database)
    this.updateAdapter = UserUpdateAdapter(database)
    this.clearCurrentStatement = ClearCurrentStatement(database)
  }

  /**
   * Only reads: it returns the row whose appticsUserId matches. A null argument binds NULL, and
   * since = NULL never matches in SQL, the result is then null.
   */
  public override suspend fun deleteUserByEmail(appticsUserId: String?): AppticsUserInfo? {
    val _sql: String = "SELECT * FROM AppticsUserInfo WHERE appticsUserId = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    if (appticsUserId == null) {
      _statement.bindNull(1)
    } else {
      _statement.bindString(1, appticsUserId)
    }
    return CoroutinesRoom.execute(database, false, CancellationSignal(), UserByEmailQueryCallable(this, _statement))
  }

  /**
   * Reads, without deleting, the row with this rowId; the Int is widened because bindLong takes a
   * Long.
   */
  public override suspend fun deleteUserById(rowId: Int): AppticsUserInfo? {
    val _sql: String = "SELECT * FROM AppticsUserInfo WHERE rowId = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    _statement.bindLong(1, rowId.toLong())
    return CoroutinesRoom.execute(database, false, CancellationSignal(), UserByIdQueryCallable(this, _statement))
  }

  public override suspend fun setAllUsersNotCurrent() {
    return CoroutinesRoom.execute(database, true, SetAllUsersNotCurrentCallable(this))
  }

  /**
   * LIMIT 1 means at most the first row flagged current is returned, and null when no row is
   * current.
   */
  public override suspend fun getAllUsers(): AppticsUserInfo? {
    val _sql: String = "SELECT * FROM AppticsUserInfo WHERE isCurrent = 1 LIMIT 1"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    return CoroutinesRoom.execute(database, false, CancellationSignal(), AllUsersQueryCallable(this, _statement))
  }

  public override suspend fun insertUser(appticsUserInfo: AppticsUserInfo): Long? {
    // The whole insert runs inside one database transaction: every other user stops being current
    // and the new row is written (updateUserAndUpdateIsCurrent's order).
    return database.withTransaction {
      setAllUsersNotCurrent()
      updateUserInfo(appticsUserInfo)
    }
  }

  /**
   * Runs the interface's own body inside one transaction, so a throw partway undoes every write it
   * made.
   */
  public override suspend fun updateUserAndUpdateIsCurrent(userInfo: AppticsUserInfo) {
    return database.withTransaction {
      super.updateUserAndUpdateIsCurrent(userInfo)
    }
  }

  /**
   * Inserts rather than updates, and returns the id SQLite gave the new row.
   */
  public override suspend fun updateUserInfo(appticsUserInfo: AppticsUserInfo): Long {
    return CoroutinesRoom.execute(database, true, UpdateUserInfoCallable(this, appticsUserInfo))
  }

  public override suspend fun updateUser(appticsUserInfo: AppticsUserInfo) {
    return CoroutinesRoom.execute(database, true, UpdateUserCallable(this, appticsUserInfo))
  }

  /**
   * Matches on both userId and orgId; a null userId binds NULL and so finds no row.
   */
  public override suspend fun updateUserIdentity(userId: String?, orgId: String): AppticsUserInfo? {
    val _sql: String = "SELECT * FROM AppticsUserInfo WHERE userId = ? and orgId = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 2)
    if (userId == null) {
      _statement.bindNull(1)
    } else {
      _statement.bindString(1, userId)
    }
    _statement.bindString(2, orgId)
    return CoroutinesRoom.execute(database, false, CancellationSignal(), UserIdentityQueryCallable(this, _statement))
  }
}
