/*
 * Room-style data access for AppticsJwtInfo rows: one insert, one update by mappedDeviceId and one
 * lookup by device id. The insert and update adapters are built once in init and bind the seven
 * entity fields in the same column order. Both write methods run their adapter inside an explicit
 * transaction on Room's coroutine executor, and the lookup maps the first matching cursor row back
 * to an entity. isAnonymous is stored as an integer and mappedUserIds as a single string through
 * the shared Converters.
 */
package com.zoho.apptics.core.jwt

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement
import com.zoho.apptics.core.AppticsDB_Impl
import com.zoho.apptics.core.Converters
import java.util.concurrent.Callable

@Suppress("UNCHECKED_CAST")
class JwtDao_Impl(
  private val __db: AppticsDB_Impl
) : JwtDao {
  /**
   * Prepared INSERT statement reused by every insertJwtInfo call and bound fresh from each entity.
   */
  private val __insertAdapterOfAppticsJwtInfo: EntityInsertionAdapter<AppticsJwtInfo>

  /**
   * Converts the mappedUserIds list to and from its single stored string column.
   */
  private val __converters: Converters = Converters

  /**
   * Prepared UPDATE statement whose eighth parameter selects the row by its mappedDeviceId.
   */
  private val __deleteOrUpdateAdapterOfAppticsJwtInfo: EntityDeletionOrUpdateAdapter<AppticsJwtInfo>
  init {
    this.__insertAdapterOfAppticsJwtInfo = object : EntityInsertionAdapter<AppticsJwtInfo>(__db) {
      // With OR ABORT, a row that violates a table constraint makes the statement throw and be
      // undone, so this insert never replaces an existing row.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `AppticsJwtInfo` (`mappedDeviceId`,`authToken`,`fetchedTimeInMillis`,`isAnonymous`,`anonymousIdTime`,`mappedIdForRefresh`,`mappedUserIds`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SupportSQLiteStatement, entity: AppticsJwtInfo) {
        val _tmpMappedDeviceId: String? = entity.mappedDeviceId
        // Nullable strings are bound as SQL NULL, because bindString takes only a non-null value.
        if (_tmpMappedDeviceId == null) {
          statement.bindNull(1)
        } else {
          statement.bindString(1, _tmpMappedDeviceId)
        }
        val _tmpAuthToken: String? = entity.authToken
        if (_tmpAuthToken == null) {
          statement.bindNull(2)
        } else {
          statement.bindString(2, _tmpAuthToken)
        }
        statement.bindLong(3, entity.fetchedTimeInMillis)
        // SQLite has no boolean type, so true is stored as 1 and false as 0; findJwtInfo reads any
        // non-zero value back as true.
        val _tmp: Int = if (entity.isAnonymous) 1 else 0
        statement.bindLong(4, _tmp.toLong())
        statement.bindLong(5, entity.anonymousIdTime)
        val _tmpMappedIdForRefresh: String? = entity.mappedIdForRefresh
        if (_tmpMappedIdForRefresh == null) {
          statement.bindNull(6)
        } else {
          statement.bindString(6, _tmpMappedIdForRefresh)
        }
        // The user id list becomes one string through the converter, and a null result is stored
        // as NULL.
        val _tmp_1: String? = __converters.joinWithCommas(entity.mappedUserIds)
        if (_tmp_1 == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, _tmp_1)
        }
      }
    }
    this.__deleteOrUpdateAdapterOfAppticsJwtInfo = object :
        EntityDeletionOrUpdateAdapter<AppticsJwtInfo>(__db) {
      // The SET clause rewrites all seven columns, including mappedDeviceId itself.
      protected override fun createQuery(): String = "UPDATE OR ABORT `AppticsJwtInfo` SET `mappedDeviceId` = ?,`authToken` = ?,`fetchedTimeInMillis` = ?,`isAnonymous` = ?,`anonymousIdTime` = ?,`mappedIdForRefresh` = ?,`mappedUserIds` = ? WHERE `mappedDeviceId` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, entity: AppticsJwtInfo) {
        val _tmpMappedDeviceId: String? = entity.mappedDeviceId
        if (_tmpMappedDeviceId == null) {
          statement.bindNull(1)
        } else {
          statement.bindString(1, _tmpMappedDeviceId)
        }
        val _tmpAuthToken: String? = entity.authToken
        if (_tmpAuthToken == null) {
          statement.bindNull(2)
        } else {
          statement.bindString(2, _tmpAuthToken)
        }
        statement.bindLong(3, entity.fetchedTimeInMillis)
        val _tmp: Int = if (entity.isAnonymous) 1 else 0
        statement.bindLong(4, _tmp.toLong())
        statement.bindLong(5, entity.anonymousIdTime)
        val _tmpMappedIdForRefresh: String? = entity.mappedIdForRefresh
        if (_tmpMappedIdForRefresh == null) {
          statement.bindNull(6)
        } else {
          statement.bindString(6, _tmpMappedIdForRefresh)
        }
        val _tmp_1: String? = __converters.joinWithCommas(entity.mappedUserIds)
        if (_tmp_1 == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, _tmp_1)
        }
        // Parameter 8 repeats the entity's mappedDeviceId for the WHERE clause, so the updated row
        // is the one already stored under that id; an id with no stored row updates nothing.
        val _tmpMappedDeviceId_1: String? = entity.mappedDeviceId
        if (_tmpMappedDeviceId_1 == null) {
          statement.bindNull(8)
        } else {
          statement.bindString(8, _tmpMappedDeviceId_1)
        }
      }
    }
  }

  public override suspend fun insertJwtInfo(jwt: AppticsJwtInfo): Unit = run {
    // The true flag makes Room run this callable on its transaction executor, and the explicit
    // begin and end wrap the single insert.
    CoroutinesRoom.execute(__db, true, Callable<Unit> {
      __db.beginTransaction()
      try {
        __insertAdapterOfAppticsJwtInfo.insert(jwt)
        // This is reached only when the insert did not throw; otherwise endTransaction rolls the
        // work back.
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    })
  }

  public override suspend fun updateJwtInfo(info: AppticsJwtInfo): Unit = run {
    CoroutinesRoom.execute(__db, true, Callable<Unit> {
      __db.beginTransaction()
      try {
        // handle returns the number of changed rows, which is discarded, so an update that matches
        // no row finishes without error.
        __deleteOrUpdateAdapterOfAppticsJwtInfo.handle(info)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    })
  }

  public override suspend fun findJwtInfo(mappedDeviceId: String?): AppticsJwtInfo? {
    // LIKE compares by pattern, so % and _ in the id act as wildcards and ASCII letters match
    // regardless of case. A null id compares as NULL, matches no row and gives null.
    val _sql: String = "SELECT * FROM AppticsJwtInfo WHERE mappedDeviceId LIKE ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    if (mappedDeviceId == null) {
      _statement.bindNull(1)
    } else {
      _statement.bindString(1, mappedDeviceId)
    }
    // The signal lets cancellation of the calling coroutine cancel the running query.
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<AppticsJwtInfo?> {
      public override fun call(): AppticsJwtInfo? {
        val _cursor: Cursor = androidx.room.util.query(__db, _statement, false)
        try {
          val _cursorIndexOfMappedDeviceId: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "mappedDeviceId")
          val _cursorIndexOfAuthToken: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "authToken")
          val _cursorIndexOfFetchedTimeInMillis: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "fetchedTimeInMillis")
          val _cursorIndexOfIsAnonymous: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "isAnonymous")
          val _cursorIndexOfAnonymousIdTime: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "anonymousIdTime")
          val _cursorIndexOfMappedIdForRefresh: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "mappedIdForRefresh")
          val _cursorIndexOfMappedUserIds: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "mappedUserIds")
          val _result: AppticsJwtInfo?
          if (_cursor.moveToFirst()) {
            val _tmpMappedDeviceId: String?
            if (_cursor.isNull(_cursorIndexOfMappedDeviceId)) {
              _tmpMappedDeviceId = null
            } else {
              _tmpMappedDeviceId = _cursor.getString(_cursorIndexOfMappedDeviceId)
            }
            val _tmpAuthToken: String?
            if (_cursor.isNull(_cursorIndexOfAuthToken)) {
              _tmpAuthToken = null
            } else {
              _tmpAuthToken = _cursor.getString(_cursorIndexOfAuthToken)
            }
            val _tmpFetchedTimeInMillis: Long
            _tmpFetchedTimeInMillis = _cursor.getLong(_cursorIndexOfFetchedTimeInMillis)
            val _tmpIsAnonymous: Boolean
            val _tmp: Int
            _tmp = _cursor.getInt(_cursorIndexOfIsAnonymous)
            _tmpIsAnonymous = _tmp != 0
            // The constructor takes the first four columns, and the other three are assigned to
            // the entity's properties afterward.
            _result = AppticsJwtInfo(_tmpMappedDeviceId,_tmpAuthToken,_tmpFetchedTimeInMillis,_tmpIsAnonymous)
            _result.anonymousIdTime = _cursor.getLong(_cursorIndexOfAnonymousIdTime)
            _result.mappedIdForRefresh = _cursor.getString(_cursorIndexOfMappedIdForRefresh)
            val _tmp_1: String
            _tmp_1 = _cursor.getString(_cursorIndexOfMappedUserIds)
            // The converter splits the stored string back into the user id list.
            _result.mappedUserIds = __converters.splitWithCommas(_tmp_1)
          } else {
            _result = null
          }
          return _result
        } finally {
          // This runs even on error: it closes the cursor and returns the query object to Room's
          // shared pool.
          _cursor.close()
          _statement.release()
        }
      }
    })
  }
}
