/*
 * Implements UserDao over the APPUSER table using Room's statement helpers. The constructor builds
 * the adapters and shared statements that the write methods reuse, all from the one database. Each
 * write binds a compiled statement and runs it between beginTransaction and endTransaction, so a
 * failure rolls the change back. Each read builds a pooled RoomSQLiteQuery, looks up all 21 column
 * indexes by name, and copies each row field by field into a new UserTable. It then closes the
 * cursor and releases the query in a finally block. The reads differ only in their WHERE and ORDER
 * BY clauses and in whether they return one row or a list.
 */
package com.zoho.accounts.zohoaccounts.database

import android.database.Cursor
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.room.util.appendPlaceholders
import androidx.room.util.newStringBuilder
import androidx.sqlite.db.SupportSQLiteStatement
import com.zoho.accounts.zohoaccounts.UserTable

@Suppress("unchecked_cast", "LocalVariableName", "DEPRECATION")
class UserDao_Impl(
  __db: AppDatabase_Impl,
) : UserDao {
  /**
   * Every adapter and statement below is built on this database, which also supplies the
   * transaction calls each write method makes.
   */
  val __db: AppDatabase_Impl

  /**
   * Binds with INSERT OR REPLACE, so a row whose key already exists is replaced whole rather than
   * rejected. This adapter is used by both insertUser and updateUser.
   */
  val __insertAdapterOfUserTable: EntityInsertionAdapter<UserTable>

  /**
   * Binds with UPDATE OR ABORT keyed on ZUID, so a missing row changes nothing. This adapter is
   * used by neither insertUser nor updateUser.
   */
  val __updateAdapterOfUserTable: EntityDeletionOrUpdateAdapter<UserTable>

  /**
   * This shared compiled DELETE by ZUID is borrowed by deleteUser, which must release it so that
   * later calls can reuse it.
   */
  val __preparedStmtOfDeleteByZuid: SharedSQLiteStatement

  /**
   * This shared compiled profile-time UPDATE is borrowed and returned by updateUserField in the
   * same way.
   */
  val __preparedStmtOfUpdateProfileTime: SharedSQLiteStatement
  /**
   * Each adapter and statement receives the same database instance that the methods below open
   * transactions on, so their writes join those transactions.
   */
  init {
    this.__db = __db
    __insertAdapterOfUserTable = InsertAdapter(__db)
    __updateAdapterOfUserTable = UpdateAdapter(__db)
    __preparedStmtOfDeleteByZuid = DeleteByZuidStatement(__db)
    // This statement is created but not kept.
    DeleteOneAuthLoggedInStatement(__db)
    __preparedStmtOfUpdateProfileTime = UpdateProfileTimeStatement(__db)
  }

  /**
   * Runs the INSERT OR REPLACE adapter: a new zuid is inserted, and an existing row with the same
   * key is replaced.
   */
  override fun insertUser(user: UserTable) {
    // This is Room's check that the blocking call is not made inside a suspending transaction. It
    // runs before beginTransaction, so if it throws, no transaction has been opened.
    __db.assertNotSuspendingTransaction()
    // If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the write back. Only a completed insert is committed.
    __db.beginTransaction()
    try {
      __insertAdapterOfUserTable.insert(user)
      __db.setTransactionSuccessful()
    } finally {
      // endTransaction runs on every path, so the transaction opened above is always closed before
      // the method returns or rethrows.
      __db.endTransaction()
    }
  }

  /**
   * Writes through the same INSERT OR REPLACE adapter as insertUser. For a user not yet stored,
   * this call adds the row rather than changing nothing, and the two methods have the same effect.
   */
  override fun updateUser(user: UserTable) {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      // The whole entity is written, so any field left null or 0 on user replaces the stored
      // value.
      __insertAdapterOfUserTable.insert(user)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * Removes the rows whose ZUID equals zuid. A null zuid binds NULL, and since ZUID = NULL is
   * never true in SQL, nothing is deleted.
   */
  override fun deleteUser(zuid: String?) {
    __db.assertNotSuspendingTransaction()
    // Borrows the shared compiled statement. The matching release in the finally block runs even
    // when the delete throws, so the statement is never left checked out.
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteByZuid.acquire()
    // Binding happens before the transaction opens. Only the execution below runs inside it.
    if (zuid == null) {
      _stmt.bindNull(1)
    } else {
      _stmt.bindString(1, zuid)
    }
    __db.beginTransaction()
    try {
      // The number of rows deleted is returned here but discarded, so the caller cannot tell
      // whether a row existed.
      _stmt.executeUpdateDelete()
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
      // Releasing after endTransaction lets the next deleteUser call reuse this compiled statement
      // instead of building another.
      __preparedStmtOfDeleteByZuid.release(_stmt)
    }
  }

  /**
   * Returns the first row matching zuid that also has STATUS = 1 and SIGNED_IN = 1, or null when
   * no row does. A null zuid matches no row because ZUID = NULL is never true.
   */
  override fun getUser(zuid: String?): UserTable? {
    val _sql: String = "SELECT * FROM APPUSER WHERE ZUID = ? AND STATUS = 1 AND SIGNED_IN = 1"
    // Takes a query object from Room's pool, sized for one argument. The finally block must
    // release it so that the pool can hand it out again.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    if (zuid == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, zuid)
    }
    __db.assertNotSuspendingTransaction()
    // The cursor is opened outside the try block. If the query itself throws, there is no cursor
    // to close, but the pooled statement is not released either.
    val _cursor: Cursor = query(__db, _statement, false)
    try {
      // Indexes are looked up by name, not position, so the order of columns in the table does not
      // matter. A missing column throws before any row is read.
      val _cursorIndexOfZuid: Int = getColumnIndexOrThrow(_cursor, "ZUID")
      val _cursorIndexOfEmail: Int = getColumnIndexOrThrow(_cursor, "EMAIL")
      val _cursorIndexOfDisplayName: Int = getColumnIndexOrThrow(_cursor, "DISPLAYNAME")
      val _cursorIndexOfOneAuthLoggedIn: Int = getColumnIndexOrThrow(_cursor, "ONEAUTHLOGGEDIN")
      val _cursorIndexOfLocation: Int = getColumnIndexOrThrow(_cursor, "LOCATION")
      val _cursorIndexOfEnhancedVersion: Int = getColumnIndexOrThrow(_cursor, "ENHANCED_VERSION")
      val _cursorIndexOfInfoUpdatedTime: Int = getColumnIndexOrThrow(_cursor, "INFO_UPDATED_TIME")
      val _cursorIndexOfCurrScopes: Int = getColumnIndexOrThrow(_cursor, "CURR_SCOPES")
      val _cursorIndexOfBaseUrl: Int = getColumnIndexOrThrow(_cursor, "BASE_URL")
      val _cursorIndexOfIsSignedIn: Int = getColumnIndexOrThrow(_cursor, "SIGNED_IN")
      val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_cursor, "STATUS")
      val _cursorIndexOfAppLockStatus: Int = getColumnIndexOrThrow(_cursor, "APP_LOCK_STATUS")
      val _cursorIndexOfIsMFAConfigured: Int =
        getColumnIndexOrThrow(_cursor, "MFA_WITH_BIOMETRIC_CONFIGURED")
      val _cursorIndexOfIsMFASetupCompleted: Int =
        getColumnIndexOrThrow(_cursor, "MFA_SETUP_COMPLETED")
      val _cursorIndexOfLocale: Int = getColumnIndexOrThrow(_cursor, "LOCALE")
      val _cursorIndexOfGender: Int = getColumnIndexOrThrow(_cursor, "GENDER")
      val _cursorIndexOfFirstName: Int = getColumnIndexOrThrow(_cursor, "FIRST_NAME")
      val _cursorIndexOfLastName: Int = getColumnIndexOrThrow(_cursor, "LAST_NAME")
      val _cursorIndexOfTimeZone: Int = getColumnIndexOrThrow(_cursor, "TIME_ZONE")
      val _cursorIndexOfProfileUpdatedTime: Int = getColumnIndexOrThrow(_cursor, "PROFILE_UPDATED_TIME")
      val _cursorIndexOfLocationMeta: Int = getColumnIndexOrThrow(_cursor, "LOCATION_META")
      val _result: UserTable?
      if (_cursor.moveToFirst()) {
        // A fresh UserTable is filled one field at a time. Any field of UserTable without a
        // matching column here keeps its constructor default.
        _result = UserTable()
        // Each nullable string column is checked with isNull first, so that SQL NULL becomes a
        // Kotlin null rather than being read through getString.
        if (_cursor.isNull(_cursorIndexOfZuid)) {
          _result.zuid = null
        } else {
          _result.zuid = _cursor.getString(_cursorIndexOfZuid)
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _result.email = null
        } else {
          _result.email = _cursor.getString(_cursorIndexOfEmail)
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _result.displayName = null
        } else {
          _result.displayName = _cursor.getString(_cursorIndexOfDisplayName)
        }
        // Integer columns are read with getInt directly, with no null check.
        _result.oneAuthLoggedIn = _cursor.getInt(_cursorIndexOfOneAuthLoggedIn)
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _result.location = null
        } else {
          _result.location = _cursor.getString(_cursorIndexOfLocation)
        }
        _result.enhancedVersion = _cursor.getInt(_cursorIndexOfEnhancedVersion)
        if (_cursor.isNull(_cursorIndexOfInfoUpdatedTime)) {
          _result.infoUpdatedTime = null
        } else {
          _result.infoUpdatedTime = _cursor.getString(_cursorIndexOfInfoUpdatedTime)
        }
        if (_cursor.isNull(_cursorIndexOfCurrScopes)) {
          _result.currScopes = null
        } else {
          _result.currScopes = _cursor.getString(_cursorIndexOfCurrScopes)
        }
        if (_cursor.isNull(_cursorIndexOfBaseUrl)) {
          _result.baseUrl = null
        } else {
          _result.baseUrl = _cursor.getString(_cursorIndexOfBaseUrl)
        }
        _result.signedIn = _cursor.getInt(_cursorIndexOfIsSignedIn)
        _result.status = _cursor.getInt(_cursorIndexOfStatus)
        if (_cursor.isNull(_cursorIndexOfAppLockStatus)) {
          _result.appLockStatus = null
        } else {
          _result.appLockStatus = _cursor.getString(_cursorIndexOfAppLockStatus)
        }
        // Any non-zero stored value reads as true. For example, 1 or 2 gives true and 0 gives
        // false, which matches the 1 and 0 the adapters write.
        _result.isMFAWithBiometricConfigured = _cursor.getInt(_cursorIndexOfIsMFAConfigured) != 0
        _result.isMFASetupCompleted = _cursor.getInt(_cursorIndexOfIsMFASetupCompleted) != 0
        if (_cursor.isNull(_cursorIndexOfLocale)) {
          _result.locale = null
        } else {
          _result.locale = _cursor.getString(_cursorIndexOfLocale)
        }
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _result.gender = null
        } else {
          _result.gender = _cursor.getString(_cursorIndexOfGender)
        }
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _result.firstName = null
        } else {
          _result.firstName = _cursor.getString(_cursorIndexOfFirstName)
        }
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _result.lastName = null
        } else {
          _result.lastName = _cursor.getString(_cursorIndexOfLastName)
        }
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _result.timeZone = null
        } else {
          _result.timeZone = _cursor.getString(_cursorIndexOfTimeZone)
        }
        if (_cursor.isNull(_cursorIndexOfProfileUpdatedTime)) {
          _result.profileUpdatedTime = null
        } else {
          _result.profileUpdatedTime = _cursor.getString(_cursorIndexOfProfileUpdatedTime)
        }
        if (_cursor.isNull(_cursorIndexOfLocationMeta)) {
          _result.locationMeta = null
        } else {
          _result.locationMeta = _cursor.getString(_cursorIndexOfLocationMeta)
        }
      } else {
        // No matching row gives null, not an empty UserTable.
        _result = null
      }
      // The return happens inside try, so the finally block still closes the cursor and releases
      // the query before the caller gets the result.
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Matches on ZUID and requires only STATUS = 1. Unlike getUser, it also returns a row whose
   * SIGNED_IN is not 1, and a null zuid still matches nothing.
   */
  override fun getUserByEmail(zuid: String?): UserTable? {
    val _sql: String = "SELECT * FROM APPUSER WHERE ZUID = ? AND STATUS = 1"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    if (zuid == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, zuid)
    }
    __db.assertNotSuspendingTransaction()
    // The read happens outside any transaction, so it sees whatever was last committed.
    val _cursor: Cursor = query(__db, _statement, false)
    try {
      // The same 21 name lookups and row copy as in getUser follow. A column added to APPUSER has
      // to be added to each read method separately.
      val _cursorIndexOfZuid: Int = getColumnIndexOrThrow(_cursor, "ZUID")
      val _cursorIndexOfEmail: Int = getColumnIndexOrThrow(_cursor, "EMAIL")
      val _cursorIndexOfDisplayName: Int = getColumnIndexOrThrow(_cursor, "DISPLAYNAME")
      val _cursorIndexOfOneAuthLoggedIn: Int = getColumnIndexOrThrow(_cursor, "ONEAUTHLOGGEDIN")
      val _cursorIndexOfLocation: Int = getColumnIndexOrThrow(_cursor, "LOCATION")
      val _cursorIndexOfEnhancedVersion: Int = getColumnIndexOrThrow(_cursor, "ENHANCED_VERSION")
      val _cursorIndexOfInfoUpdatedTime: Int = getColumnIndexOrThrow(_cursor, "INFO_UPDATED_TIME")
      val _cursorIndexOfCurrScopes: Int = getColumnIndexOrThrow(_cursor, "CURR_SCOPES")
      val _cursorIndexOfBaseUrl: Int = getColumnIndexOrThrow(_cursor, "BASE_URL")
      val _cursorIndexOfIsSignedIn: Int = getColumnIndexOrThrow(_cursor, "SIGNED_IN")
      val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_cursor, "STATUS")
      val _cursorIndexOfAppLockStatus: Int = getColumnIndexOrThrow(_cursor, "APP_LOCK_STATUS")
      val _cursorIndexOfIsMFAConfigured: Int =
        getColumnIndexOrThrow(_cursor, "MFA_WITH_BIOMETRIC_CONFIGURED")
      val _cursorIndexOfIsMFASetupCompleted: Int =
        getColumnIndexOrThrow(_cursor, "MFA_SETUP_COMPLETED")
      val _cursorIndexOfLocale: Int = getColumnIndexOrThrow(_cursor, "LOCALE")
      val _cursorIndexOfGender: Int = getColumnIndexOrThrow(_cursor, "GENDER")
      val _cursorIndexOfFirstName: Int = getColumnIndexOrThrow(_cursor, "FIRST_NAME")
      val _cursorIndexOfLastName: Int = getColumnIndexOrThrow(_cursor, "LAST_NAME")
      val _cursorIndexOfTimeZone: Int = getColumnIndexOrThrow(_cursor, "TIME_ZONE")
      val _cursorIndexOfProfileUpdatedTime: Int = getColumnIndexOrThrow(_cursor, "PROFILE_UPDATED_TIME")
      val _cursorIndexOfLocationMeta: Int = getColumnIndexOrThrow(_cursor, "LOCATION_META")
      val _result: UserTable?
      if (_cursor.moveToFirst()) {
        _result = UserTable()
        if (_cursor.isNull(_cursorIndexOfZuid)) {
          _result.zuid = null
        } else {
          _result.zuid = _cursor.getString(_cursorIndexOfZuid)
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _result.email = null
        } else {
          _result.email = _cursor.getString(_cursorIndexOfEmail)
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _result.displayName = null
        } else {
          _result.displayName = _cursor.getString(_cursorIndexOfDisplayName)
        }
        _result.oneAuthLoggedIn = _cursor.getInt(_cursorIndexOfOneAuthLoggedIn)
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _result.location = null
        } else {
          _result.location = _cursor.getString(_cursorIndexOfLocation)
        }
        _result.enhancedVersion = _cursor.getInt(_cursorIndexOfEnhancedVersion)
        if (_cursor.isNull(_cursorIndexOfInfoUpdatedTime)) {
          _result.infoUpdatedTime = null
        } else {
          _result.infoUpdatedTime = _cursor.getString(_cursorIndexOfInfoUpdatedTime)
        }
        if (_cursor.isNull(_cursorIndexOfCurrScopes)) {
          _result.currScopes = null
        } else {
          _result.currScopes = _cursor.getString(_cursorIndexOfCurrScopes)
        }
        if (_cursor.isNull(_cursorIndexOfBaseUrl)) {
          _result.baseUrl = null
        } else {
          _result.baseUrl = _cursor.getString(_cursorIndexOfBaseUrl)
        }
        _result.signedIn = _cursor.getInt(_cursorIndexOfIsSignedIn)
        _result.status = _cursor.getInt(_cursorIndexOfStatus)
        if (_cursor.isNull(_cursorIndexOfAppLockStatus)) {
          _result.appLockStatus = null
        } else {
          _result.appLockStatus = _cursor.getString(_cursorIndexOfAppLockStatus)
        }
        // The same non-zero-is-true rule turns the two stored integers back into booleans.
        _result.isMFAWithBiometricConfigured = _cursor.getInt(_cursorIndexOfIsMFAConfigured) != 0
        _result.isMFASetupCompleted = _cursor.getInt(_cursorIndexOfIsMFASetupCompleted) != 0
        if (_cursor.isNull(_cursorIndexOfLocale)) {
          _result.locale = null
        } else {
          _result.locale = _cursor.getString(_cursorIndexOfLocale)
        }
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _result.gender = null
        } else {
          _result.gender = _cursor.getString(_cursorIndexOfGender)
        }
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _result.firstName = null
        } else {
          _result.firstName = _cursor.getString(_cursorIndexOfFirstName)
        }
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _result.lastName = null
        } else {
          _result.lastName = _cursor.getString(_cursorIndexOfLastName)
        }
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _result.timeZone = null
        } else {
          _result.timeZone = _cursor.getString(_cursorIndexOfTimeZone)
        }
        if (_cursor.isNull(_cursorIndexOfProfileUpdatedTime)) {
          _result.profileUpdatedTime = null
        } else {
          _result.profileUpdatedTime = _cursor.getString(_cursorIndexOfProfileUpdatedTime)
        }
        if (_cursor.isNull(_cursorIndexOfLocationMeta)) {
          _result.locationMeta = null
        } else {
          _result.locationMeta = _cursor.getString(_cursorIndexOfLocationMeta)
        }
      } else {
        _result = null
      }
      // The row is returned from inside try, so the cleanup below still runs first.
      return _result
    } finally {
      // The cursor and the pooled query are freed here on every path, including when a column
      // lookup throws.
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Returns the rows with ONEAUTHLOGGEDIN = 1 and STATUS = 1 whose ZUID is not in zuids. The SQL
   * is built with one placeholder per list element.
   */
  override fun getUsersByIds(zuids: ArrayList<String?>): ArrayList<UserTable>? {
    // Was an R8-merged helper (b_2.v); it stands for Room's newStringBuilder().append(...).
    val _stringBuilder: StringBuilder = newStringBuilder().append("SELECT * FROM APPUSER WHERE ONEAUTHLOGGEDIN = 1 AND STATUS = 1 AND ZUID NOT IN (")
    // An empty list produces NOT IN (), which SQLite accepts and treats as true for every row. All
    // rows that pass the other two filters are then returned.
    val _inputSize: Int = zuids.size
    // Appends one comma-separated ? per element. For example, 3 ids give ?,?,? and the SQL ends
    // with ZUID NOT IN (?,?,?) COLLATE NOCASE.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") COLLATE NOCASE")
    val _sql: String = _stringBuilder.toString()
    // The argument count equals the list size because the query has no other parameters. acquire
    // needs this count to hold that many bindings.
    val _argCount: Int = 0 + _inputSize
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, _argCount)
    var _argIndex: Int = 1
    // Elements bind in list order to positions 1 through n. A null element binds NULL, and in SQL
    // x NOT IN (..., NULL) is never true, so a single null in zuids makes the query return no
    // rows.
    for (_item: String? in zuids) {
      if (_item == null) {
        _statement.bindNull(_argIndex)
      } else {
        _statement.bindString(_argIndex, _item)
      }
      _argIndex++
    }
    __db.assertNotSuspendingTransaction()
    // Each call builds SQL of a different length, so the text is not fixed the way the other
    // queries' text is. The pooled query object is still released in finally.
    val _cursor: Cursor = query(__db, _statement, false)
    try {
      val _cursorIndexOfZuid: Int = getColumnIndexOrThrow(_cursor, "ZUID")
      val _cursorIndexOfEmail: Int = getColumnIndexOrThrow(_cursor, "EMAIL")
      val _cursorIndexOfDisplayName: Int = getColumnIndexOrThrow(_cursor, "DISPLAYNAME")
      val _cursorIndexOfOneAuthLoggedIn: Int = getColumnIndexOrThrow(_cursor, "ONEAUTHLOGGEDIN")
      val _cursorIndexOfLocation: Int = getColumnIndexOrThrow(_cursor, "LOCATION")
      val _cursorIndexOfEnhancedVersion: Int = getColumnIndexOrThrow(_cursor, "ENHANCED_VERSION")
      val _cursorIndexOfInfoUpdatedTime: Int = getColumnIndexOrThrow(_cursor, "INFO_UPDATED_TIME")
      val _cursorIndexOfCurrScopes: Int = getColumnIndexOrThrow(_cursor, "CURR_SCOPES")
      val _cursorIndexOfBaseUrl: Int = getColumnIndexOrThrow(_cursor, "BASE_URL")
      val _cursorIndexOfIsSignedIn: Int = getColumnIndexOrThrow(_cursor, "SIGNED_IN")
      val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_cursor, "STATUS")
      val _cursorIndexOfAppLockStatus: Int = getColumnIndexOrThrow(_cursor, "APP_LOCK_STATUS")
      val _cursorIndexOfIsMFAConfigured: Int =
        getColumnIndexOrThrow(_cursor, "MFA_WITH_BIOMETRIC_CONFIGURED")
      val _cursorIndexOfIsMFASetupCompleted: Int =
        getColumnIndexOrThrow(_cursor, "MFA_SETUP_COMPLETED")
      val _cursorIndexOfLocale: Int = getColumnIndexOrThrow(_cursor, "LOCALE")
      val _cursorIndexOfGender: Int = getColumnIndexOrThrow(_cursor, "GENDER")
      val _cursorIndexOfFirstName: Int = getColumnIndexOrThrow(_cursor, "FIRST_NAME")
      val _cursorIndexOfLastName: Int = getColumnIndexOrThrow(_cursor, "LAST_NAME")
      val _cursorIndexOfTimeZone: Int = getColumnIndexOrThrow(_cursor, "TIME_ZONE")
      val _cursorIndexOfProfileUpdatedTime: Int = getColumnIndexOrThrow(_cursor, "PROFILE_UPDATED_TIME")
      val _cursorIndexOfLocationMeta: Int = getColumnIndexOrThrow(_cursor, "LOCATION_META")
      // The list is sized to the cursor's row count and returned even when empty, so callers get
      // an empty list rather than null when nothing matches.
      val _result: ArrayList<UserTable> = ArrayList<UserTable>(_cursor.count)
      // The cursor starts before the first row, so moveToNext visits every matching row. Rows come
      // in whatever order SQLite returns them, because the query has no ORDER BY.
      while (_cursor.moveToNext()) {
        val _item_1: UserTable
        _item_1 = UserTable()
        if (_cursor.isNull(_cursorIndexOfZuid)) {
          _item_1.zuid = null
        } else {
          _item_1.zuid = _cursor.getString(_cursorIndexOfZuid)
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _item_1.email = null
        } else {
          _item_1.email = _cursor.getString(_cursorIndexOfEmail)
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item_1.displayName = null
        } else {
          _item_1.displayName = _cursor.getString(_cursorIndexOfDisplayName)
        }
        _item_1.oneAuthLoggedIn = _cursor.getInt(_cursorIndexOfOneAuthLoggedIn)
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _item_1.location = null
        } else {
          _item_1.location = _cursor.getString(_cursorIndexOfLocation)
        }
        _item_1.enhancedVersion = _cursor.getInt(_cursorIndexOfEnhancedVersion)
        if (_cursor.isNull(_cursorIndexOfInfoUpdatedTime)) {
          _item_1.infoUpdatedTime = null
        } else {
          _item_1.infoUpdatedTime = _cursor.getString(_cursorIndexOfInfoUpdatedTime)
        }
        if (_cursor.isNull(_cursorIndexOfCurrScopes)) {
          _item_1.currScopes = null
        } else {
          _item_1.currScopes = _cursor.getString(_cursorIndexOfCurrScopes)
        }
        if (_cursor.isNull(_cursorIndexOfBaseUrl)) {
          _item_1.baseUrl = null
        } else {
          _item_1.baseUrl = _cursor.getString(_cursorIndexOfBaseUrl)
        }
        _item_1.signedIn = _cursor.getInt(_cursorIndexOfIsSignedIn)
        _item_1.status = _cursor.getInt(_cursorIndexOfStatus)
        if (_cursor.isNull(_cursorIndexOfAppLockStatus)) {
          _item_1.appLockStatus = null
        } else {
          _item_1.appLockStatus = _cursor.getString(_cursorIndexOfAppLockStatus)
        }
        // The two booleans are read through temporaries, using the same non-zero-is-true rule as
        // getUser.
        val _tmp: Int = _cursor.getInt(_cursorIndexOfIsMFAConfigured)
        _item_1.isMFAWithBiometricConfigured = _tmp != 0
        val _tmp_1: Int = _cursor.getInt(_cursorIndexOfIsMFASetupCompleted)
        _item_1.isMFASetupCompleted = _tmp_1 != 0
        if (_cursor.isNull(_cursorIndexOfLocale)) {
          _item_1.locale = null
        } else {
          _item_1.locale = _cursor.getString(_cursorIndexOfLocale)
        }
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _item_1.gender = null
        } else {
          _item_1.gender = _cursor.getString(_cursorIndexOfGender)
        }
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _item_1.firstName = null
        } else {
          _item_1.firstName = _cursor.getString(_cursorIndexOfFirstName)
        }
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _item_1.lastName = null
        } else {
          _item_1.lastName = _cursor.getString(_cursorIndexOfLastName)
        }
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _item_1.timeZone = null
        } else {
          _item_1.timeZone = _cursor.getString(_cursorIndexOfTimeZone)
        }
        if (_cursor.isNull(_cursorIndexOfProfileUpdatedTime)) {
          _item_1.profileUpdatedTime = null
        } else {
          _item_1.profileUpdatedTime = _cursor.getString(_cursorIndexOfProfileUpdatedTime)
        }
        if (_cursor.isNull(_cursorIndexOfLocationMeta)) {
          _item_1.locationMeta = null
        } else {
          _item_1.locationMeta = _cursor.getString(_cursorIndexOfLocationMeta)
        }
        // Each row becomes a separate UserTable, so changing one list element does not affect the
        // others.
        _result.add(_item_1)
      }
      return _result
    } finally {
      // The cursor is closed and the query released after the list is built, including when a
      // lookup or copy throws partway through.
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Returns every row with STATUS = 1, whatever its SIGNED_IN or ONEAUTHLOGGEDIN value.
   */
  override fun getAll(): ArrayList<UserTable>? {
    // DESC puts larger ONEAUTHLOGGEDIN values first, for example rows with 1 before rows with 0.
    // The order among equal values is left to SQLite.
    val _sql: String = "SELECT * FROM APPUSER WHERE STATUS = 1 ORDER BY ONEAUTHLOGGEDIN DESC "
    // The query has no placeholders, so the pooled query is acquired with zero arguments and
    // nothing is bound before it runs.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false)
    try {
      val _cursorIndexOfZuid: Int = getColumnIndexOrThrow(_cursor, "ZUID")
      val _cursorIndexOfEmail: Int = getColumnIndexOrThrow(_cursor, "EMAIL")
      val _cursorIndexOfDisplayName: Int = getColumnIndexOrThrow(_cursor, "DISPLAYNAME")
      val _cursorIndexOfOneAuthLoggedIn: Int = getColumnIndexOrThrow(_cursor, "ONEAUTHLOGGEDIN")
      val _cursorIndexOfLocation: Int = getColumnIndexOrThrow(_cursor, "LOCATION")
      val _cursorIndexOfEnhancedVersion: Int = getColumnIndexOrThrow(_cursor, "ENHANCED_VERSION")
      val _cursorIndexOfInfoUpdatedTime: Int = getColumnIndexOrThrow(_cursor, "INFO_UPDATED_TIME")
      val _cursorIndexOfCurrScopes: Int = getColumnIndexOrThrow(_cursor, "CURR_SCOPES")
      val _cursorIndexOfBaseUrl: Int = getColumnIndexOrThrow(_cursor, "BASE_URL")
      val _cursorIndexOfIsSignedIn: Int = getColumnIndexOrThrow(_cursor, "SIGNED_IN")
      val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_cursor, "STATUS")
      val _cursorIndexOfAppLockStatus: Int = getColumnIndexOrThrow(_cursor, "APP_LOCK_STATUS")
      val _cursorIndexOfIsMFAConfigured: Int =
        getColumnIndexOrThrow(_cursor, "MFA_WITH_BIOMETRIC_CONFIGURED")
      val _cursorIndexOfIsMFASetupCompleted: Int =
        getColumnIndexOrThrow(_cursor, "MFA_SETUP_COMPLETED")
      val _cursorIndexOfLocale: Int = getColumnIndexOrThrow(_cursor, "LOCALE")
      val _cursorIndexOfGender: Int = getColumnIndexOrThrow(_cursor, "GENDER")
      val _cursorIndexOfFirstName: Int = getColumnIndexOrThrow(_cursor, "FIRST_NAME")
      val _cursorIndexOfLastName: Int = getColumnIndexOrThrow(_cursor, "LAST_NAME")
      val _cursorIndexOfTimeZone: Int = getColumnIndexOrThrow(_cursor, "TIME_ZONE")
      val _cursorIndexOfProfileUpdatedTime: Int = getColumnIndexOrThrow(_cursor, "PROFILE_UPDATED_TIME")
      val _cursorIndexOfLocationMeta: Int = getColumnIndexOrThrow(_cursor, "LOCATION_META")
      // An empty table, or one with no STATUS = 1 row, gives an empty list, never null.
      val _result: ArrayList<UserTable> = ArrayList<UserTable>(_cursor.count)
      // Rows are copied in the cursor's order, so the ONEAUTHLOGGEDIN ordering from the SQL is
      // kept in the list.
      while (_cursor.moveToNext()) {
        val _item: UserTable
        _item = UserTable()
        if (_cursor.isNull(_cursorIndexOfZuid)) {
          _item.zuid = null
        } else {
          _item.zuid = _cursor.getString(_cursorIndexOfZuid)
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _item.email = null
        } else {
          _item.email = _cursor.getString(_cursorIndexOfEmail)
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item.displayName = null
        } else {
          _item.displayName = _cursor.getString(_cursorIndexOfDisplayName)
        }
        _item.oneAuthLoggedIn = _cursor.getInt(_cursorIndexOfOneAuthLoggedIn)
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _item.location = null
        } else {
          _item.location = _cursor.getString(_cursorIndexOfLocation)
        }
        _item.enhancedVersion = _cursor.getInt(_cursorIndexOfEnhancedVersion)
        if (_cursor.isNull(_cursorIndexOfInfoUpdatedTime)) {
          _item.infoUpdatedTime = null
        } else {
          _item.infoUpdatedTime = _cursor.getString(_cursorIndexOfInfoUpdatedTime)
        }
        if (_cursor.isNull(_cursorIndexOfCurrScopes)) {
          _item.currScopes = null
        } else {
          _item.currScopes = _cursor.getString(_cursorIndexOfCurrScopes)
        }
        if (_cursor.isNull(_cursorIndexOfBaseUrl)) {
          _item.baseUrl = null
        } else {
          _item.baseUrl = _cursor.getString(_cursorIndexOfBaseUrl)
        }
        _item.signedIn = _cursor.getInt(_cursorIndexOfIsSignedIn)
        _item.status = _cursor.getInt(_cursorIndexOfStatus)
        if (_cursor.isNull(_cursorIndexOfAppLockStatus)) {
          _item.appLockStatus = null
        } else {
          _item.appLockStatus = _cursor.getString(_cursorIndexOfAppLockStatus)
        }
        // The boolean conversion is the same as in the other reads: 0 is false and any other value
        // is true.
        val _tmp: Int = _cursor.getInt(_cursorIndexOfIsMFAConfigured)
        _item.isMFAWithBiometricConfigured = _tmp != 0
        val _tmp_1: Int = _cursor.getInt(_cursorIndexOfIsMFASetupCompleted)
        _item.isMFASetupCompleted = _tmp_1 != 0
        if (_cursor.isNull(_cursorIndexOfLocale)) {
          _item.locale = null
        } else {
          _item.locale = _cursor.getString(_cursorIndexOfLocale)
        }
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _item.gender = null
        } else {
          _item.gender = _cursor.getString(_cursorIndexOfGender)
        }
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _item.firstName = null
        } else {
          _item.firstName = _cursor.getString(_cursorIndexOfFirstName)
        }
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _item.lastName = null
        } else {
          _item.lastName = _cursor.getString(_cursorIndexOfLastName)
        }
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _item.timeZone = null
        } else {
          _item.timeZone = _cursor.getString(_cursorIndexOfTimeZone)
        }
        if (_cursor.isNull(_cursorIndexOfProfileUpdatedTime)) {
          _item.profileUpdatedTime = null
        } else {
          _item.profileUpdatedTime = _cursor.getString(_cursorIndexOfProfileUpdatedTime)
        }
        if (_cursor.isNull(_cursorIndexOfLocationMeta)) {
          _item.locationMeta = null
        } else {
          _item.locationMeta = _cursor.getString(_cursorIndexOfLocationMeta)
        }
        _result.add(_item)
      }
      // The list is returned from inside try, so the finally block closes the cursor and releases
      // the query first.
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Returns every row with ONEAUTHLOGGEDIN = 1 and has no STATUS filter. Unlike getAll and
   * getUsersByIds, it includes rows whose STATUS is not 1.
   */
  override fun getAllUsers(): ArrayList<UserTable>? {
    // The text is fixed, with no placeholders, so zero arguments are acquired.
    val _sql: String = "SELECT * FROM APPUSER WHERE ONEAUTHLOGGEDIN = 1"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false)
    try {
      // The same name-based lookups as the other reads apply, and a missing column throws before
      // any row is copied.
      val _cursorIndexOfZuid: Int = getColumnIndexOrThrow(_cursor, "ZUID")
      val _cursorIndexOfEmail: Int = getColumnIndexOrThrow(_cursor, "EMAIL")
      val _cursorIndexOfDisplayName: Int = getColumnIndexOrThrow(_cursor, "DISPLAYNAME")
      val _cursorIndexOfOneAuthLoggedIn: Int = getColumnIndexOrThrow(_cursor, "ONEAUTHLOGGEDIN")
      val _cursorIndexOfLocation: Int = getColumnIndexOrThrow(_cursor, "LOCATION")
      val _cursorIndexOfEnhancedVersion: Int = getColumnIndexOrThrow(_cursor, "ENHANCED_VERSION")
      val _cursorIndexOfInfoUpdatedTime: Int = getColumnIndexOrThrow(_cursor, "INFO_UPDATED_TIME")
      val _cursorIndexOfCurrScopes: Int = getColumnIndexOrThrow(_cursor, "CURR_SCOPES")
      val _cursorIndexOfBaseUrl: Int = getColumnIndexOrThrow(_cursor, "BASE_URL")
      val _cursorIndexOfIsSignedIn: Int = getColumnIndexOrThrow(_cursor, "SIGNED_IN")
      val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_cursor, "STATUS")
      val _cursorIndexOfAppLockStatus: Int = getColumnIndexOrThrow(_cursor, "APP_LOCK_STATUS")
      val _cursorIndexOfIsMFAConfigured: Int =
        getColumnIndexOrThrow(_cursor, "MFA_WITH_BIOMETRIC_CONFIGURED")
      val _cursorIndexOfIsMFASetupCompleted: Int =
        getColumnIndexOrThrow(_cursor, "MFA_SETUP_COMPLETED")
      val _cursorIndexOfLocale: Int = getColumnIndexOrThrow(_cursor, "LOCALE")
      val _cursorIndexOfGender: Int = getColumnIndexOrThrow(_cursor, "GENDER")
      val _cursorIndexOfFirstName: Int = getColumnIndexOrThrow(_cursor, "FIRST_NAME")
      val _cursorIndexOfLastName: Int = getColumnIndexOrThrow(_cursor, "LAST_NAME")
      val _cursorIndexOfTimeZone: Int = getColumnIndexOrThrow(_cursor, "TIME_ZONE")
      val _cursorIndexOfProfileUpdatedTime: Int = getColumnIndexOrThrow(_cursor, "PROFILE_UPDATED_TIME")
      val _cursorIndexOfLocationMeta: Int = getColumnIndexOrThrow(_cursor, "LOCATION_META")
      // Rows keep whatever order SQLite returns, since there is no ORDER BY, and no match gives an
      // empty list.
      val _result: ArrayList<UserTable> = ArrayList<UserTable>(_cursor.count)
      while (_cursor.moveToNext()) {
        val _item: UserTable
        _item = UserTable()
        if (_cursor.isNull(_cursorIndexOfZuid)) {
          _item.zuid = null
        } else {
          _item.zuid = _cursor.getString(_cursorIndexOfZuid)
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _item.email = null
        } else {
          _item.email = _cursor.getString(_cursorIndexOfEmail)
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item.displayName = null
        } else {
          _item.displayName = _cursor.getString(_cursorIndexOfDisplayName)
        }
        _item.oneAuthLoggedIn = _cursor.getInt(_cursorIndexOfOneAuthLoggedIn)
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _item.location = null
        } else {
          _item.location = _cursor.getString(_cursorIndexOfLocation)
        }
        _item.enhancedVersion = _cursor.getInt(_cursorIndexOfEnhancedVersion)
        if (_cursor.isNull(_cursorIndexOfInfoUpdatedTime)) {
          _item.infoUpdatedTime = null
        } else {
          _item.infoUpdatedTime = _cursor.getString(_cursorIndexOfInfoUpdatedTime)
        }
        if (_cursor.isNull(_cursorIndexOfCurrScopes)) {
          _item.currScopes = null
        } else {
          _item.currScopes = _cursor.getString(_cursorIndexOfCurrScopes)
        }
        if (_cursor.isNull(_cursorIndexOfBaseUrl)) {
          _item.baseUrl = null
        } else {
          _item.baseUrl = _cursor.getString(_cursorIndexOfBaseUrl)
        }
        _item.signedIn = _cursor.getInt(_cursorIndexOfIsSignedIn)
        _item.status = _cursor.getInt(_cursorIndexOfStatus)
        if (_cursor.isNull(_cursorIndexOfAppLockStatus)) {
          _item.appLockStatus = null
        } else {
          _item.appLockStatus = _cursor.getString(_cursorIndexOfAppLockStatus)
        }
        val _tmp: Int = _cursor.getInt(_cursorIndexOfIsMFAConfigured)
        _item.isMFAWithBiometricConfigured = _tmp != 0
        val _tmp_1: Int = _cursor.getInt(_cursorIndexOfIsMFASetupCompleted)
        _item.isMFASetupCompleted = _tmp_1 != 0
        if (_cursor.isNull(_cursorIndexOfLocale)) {
          _item.locale = null
        } else {
          _item.locale = _cursor.getString(_cursorIndexOfLocale)
        }
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _item.gender = null
        } else {
          _item.gender = _cursor.getString(_cursorIndexOfGender)
        }
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _item.firstName = null
        } else {
          _item.firstName = _cursor.getString(_cursorIndexOfFirstName)
        }
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _item.lastName = null
        } else {
          _item.lastName = _cursor.getString(_cursorIndexOfLastName)
        }
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _item.timeZone = null
        } else {
          _item.timeZone = _cursor.getString(_cursorIndexOfTimeZone)
        }
        if (_cursor.isNull(_cursorIndexOfProfileUpdatedTime)) {
          _item.profileUpdatedTime = null
        } else {
          _item.profileUpdatedTime = _cursor.getString(_cursorIndexOfProfileUpdatedTime)
        }
        if (_cursor.isNull(_cursorIndexOfLocationMeta)) {
          _item.locationMeta = null
        } else {
          _item.locationMeta = _cursor.getString(_cursorIndexOfLocationMeta)
        }
        // Every visited row is added, so the list length equals the number of matching rows.
        _result.add(_item)
      }
      return _result
    } finally {
      // Cleanup runs on every path, as in the other reads.
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Sets PROFILE_UPDATED_TIME to profile_time on the row with this zuid and changes no other
   * column. The parameters bind in the reverse of the method's order, so profile_time goes to
   * position 1.
   */
  override fun updateUserField(zuid: String?, profile_time: String?) {
    __db.assertNotSuspendingTransaction()
    // Borrows the shared compiled UPDATE. The release in finally returns it even when the update
    // throws.
    val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateProfileTime.acquire()
    var _argIndex: Int = 1
    if (profile_time == null) {
      _stmt.bindNull(_argIndex)
    } else {
      _stmt.bindString(_argIndex, profile_time)
    }
    // Position 2 is the WHERE zuid value. A null zuid binds NULL and updates no row, while a null
    // profile_time clears the column on the matched row.
    _argIndex = 2
    if (zuid == null) {
      _stmt.bindNull(_argIndex)
    } else {
      _stmt.bindString(_argIndex, zuid)
    }
    // As in deleteUser, only the execution runs inside the transaction. A failure leaves the row
    // unchanged.
    __db.beginTransaction()
    try {
      // The count of updated rows is discarded, so a zuid with no stored row passes without any
      // signal.
      _stmt.executeUpdateDelete()
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
      // The statement is released after endTransaction in the finally block, so the next
      // updateUserField call can reuse it.
      __preparedStmtOfUpdateProfileTime.release(_stmt)
    }
  }
}
