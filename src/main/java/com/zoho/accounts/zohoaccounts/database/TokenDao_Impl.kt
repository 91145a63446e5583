/*
 * Implements TokenDao over the IAMOAuthTokens table of AppDatabase_Impl, turning each call into
 * SQL with positional parameters. Writes use one of three prepared statements built in init and
 * reused through acquire/release, or the insertion adapter for whole rows. Each write runs in its
 * own transaction, after checking that no suspending transaction is open. Reads take a pooled
 * RoomSQLiteQuery, run it through Room's query helper and map each cursor row onto a new
 * TokenTable. Every lookup, update and delete matches on the ZUID column, and also on the type
 * column when a second argument is given.
 */
package com.zoho.accounts.zohoaccounts.database

import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement

public class TokenDao_Impl(
  `__db`: AppDatabase_Impl
) : TokenDao {
  /**
   * Database whose transactions and query helper every method uses; the statements and adapter
   * below are all bound to it.
   */
  @JvmField
  public val __db: AppDatabase_Impl

  /**
   * Writes whole TokenTable rows with INSERT OR REPLACE, so a row that clashes with an existing
   * one on the table's key replaces it instead of failing.
   */
  @JvmField
  public val __insertionAdapterOfTokenTable: EntityInsertionAdapter<TokenTable>

  /**
   * acquire hands out the cached statement and release, in each caller's finally block, returns it
   * so later calls can reuse it.
   */
  @JvmField
  public val __preparedStmtOfUpdateToken: SharedSQLiteStatement

  @JvmField
  public val __preparedStmtOfDeleteTokensByZuid: SharedSQLiteStatement

  @JvmField
  public val __preparedStmtOfDeleteToken: SharedSQLiteStatement

  init {
    this.__db = `__db`
    this.__insertionAdapterOfTokenTable = TokenInsertionAdapter(__db)
    TokenDeletionAdapter(__db)
    // The WHERE clause holds the last two placeholders, so insertToken must bind token, scopes,
    // expiry and apiDomain as 1 to 4, then ZUID and type as 5 and 6.
    this.__preparedStmtOfUpdateToken = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String =
            "UPDATE IAMOAuthTokens SET token = ?, scopes = ?, expiry = ?, apiDomain = ? WHERE ZUID = ? AND type = ?"
        return _query
      }
    }
    // Single placeholder: the ZUID whose rows are all removed.
    this.__preparedStmtOfDeleteTokensByZuid = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "DELETE FROM IAMOAuthTokens WHERE ZUID = ?"
        return _query
      }
    }
    // Two placeholders, ZUID then type, so only one type of token is removed for the account.
    this.__preparedStmtOfDeleteToken = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "DELETE FROM IAMOAuthTokens WHERE ZUID = ? AND type = ?"
        return _query
      }
    }
  }

  /**
   * Runs the UPDATE above: it rewrites token, scopes, expiry and apiDomain on every row whose ZUID
   * and type both match. When no row matches, nothing is written and no row is created.
   */
  public override fun insertToken(
    expiry: Long,
    ZUID: String?,
    scope: String?,
    type: String?,
    token: String?,
    apiDomain: String?,
  ) {
    // Room's check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateToken.acquire()
    var _argIndex: Int = 1
    // A null argument is bound as SQL NULL, so the column is set to NULL.
    if (token == null) {
      _stmt.bindNull(_argIndex)
    } else {
      _stmt.bindString(_argIndex, token)
    }
    _argIndex = 2
    if (scope == null) {
      _stmt.bindNull(_argIndex)
    } else {
      _stmt.bindString(_argIndex, scope)
    }
    _argIndex = 3
    _stmt.bindLong(_argIndex, expiry)
    _argIndex = 4
    if (apiDomain == null) {
      _stmt.bindNull(_argIndex)
    } else {
      _stmt.bindString(_argIndex, apiDomain)
    }
    _argIndex = 5
    // ZUID = NULL is never true in SQL, so a null ZUID or type in the WHERE part matches no row.
    if (ZUID == null) {
      _stmt.bindNull(_argIndex)
    } else {
      _stmt.bindString(_argIndex, ZUID)
    }
    _argIndex = 6
    if (type == null) {
      _stmt.bindNull(_argIndex)
    } else {
      _stmt.bindString(_argIndex, type)
    }
    // Binding happens before the transaction begins. setTransactionSuccessful is reached only if
    // the update does not throw, so endTransaction otherwise rolls back, and the statement is
    // released either way.
    __db.beginTransaction()
    try {
      _stmt.executeUpdateDelete()
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
      __preparedStmtOfUpdateToken.release(_stmt)
    }
  }

  /**
   * Removes every row for the account, whatever its type. A null ZUID deletes nothing, because
   * ZUID = NULL never matches.
   */
  public override fun deleteTokensByZuid(ZUID: String?) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteTokensByZuid.acquire()
    var _argIndex: Int = 1
    if (ZUID == null) {
      _stmt.bindNull(_argIndex)
    } else {
      _stmt.bindString(_argIndex, ZUID)
    }
    __db.beginTransaction()
    try {
      _stmt.executeUpdateDelete()
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
      __preparedStmtOfDeleteTokensByZuid.release(_stmt)
    }
  }

  /**
   * Returns every row matching both ZUID and type, or an empty list when none match. The scope
   * argument is compared with the type column, and there is no ORDER BY, so row order is whatever
   * SQLite yields.
   */
  public override fun getTokens(user: String?, scope: String?): ArrayList<TokenTable> {
    val _sql: String = "SELECT * FROM IAMOAuthTokens WHERE ZUID = ? AND type = ?"
    // Pooled query sized for two arguments. It must be released in the finally block below to go
    // back to the pool.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 2)
    var _argIndex: Int = 1
    if (user == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, user)
    }
    _argIndex = 2
    if (scope == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, scope)
    }
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false)
    try {
      // Columns are found by name, so SELECT * keeps working if the column order changes; a
      // missing column throws here.
      val _cursorIndexOfZUID: Int = getColumnIndexOrThrow(_cursor, "ZUID")
      // Column-to-field pairing, the same one TokenInsertionAdapter writes: token→accessToken,
      // scopes→refreshToken, type→scope and apiDomain→idToken.
      val _cursorIndexOfAccessToken: Int = getColumnIndexOrThrow(_cursor, "token")
      val _cursorIndexOfRefreshToken: Int = getColumnIndexOrThrow(_cursor, "scopes")
      val _cursorIndexOfExpiryTime: Int = getColumnIndexOrThrow(_cursor, "expiry")
      val _cursorIndexOfScope: Int = getColumnIndexOrThrow(_cursor, "type")
      val _cursorIndexOfIdToken: Int = getColumnIndexOrThrow(_cursor, "apiDomain")
      // The capacity is set to the row count so the list need not grow while rows are added.
      val _result: ArrayList<TokenTable> = ArrayList<TokenTable>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: TokenTable
        val _tmpZuid: String?
        if (_cursor.isNull(_cursorIndexOfZUID)) {
          _tmpZuid = null
        } else {
          _tmpZuid = _cursor.getString(_cursorIndexOfZUID)
        }
        val _tmpAccessToken: String?
        if (_cursor.isNull(_cursorIndexOfAccessToken)) {
          _tmpAccessToken = null
        } else {
          _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken)
        }
        val _tmpRefreshToken: String?
        if (_cursor.isNull(_cursorIndexOfRefreshToken)) {
          _tmpRefreshToken = null
        } else {
          _tmpRefreshToken = _cursor.getString(_cursorIndexOfRefreshToken)
        }
        val _tmpExpiryTime: Long
        // expiry is read without the null check that the string columns get.
        _tmpExpiryTime = _cursor.getLong(_cursorIndexOfExpiryTime)
        val _tmpScope: String?
        if (_cursor.isNull(_cursorIndexOfScope)) {
          _tmpScope = null
        } else {
          _tmpScope = _cursor.getString(_cursorIndexOfScope)
        }
        val _tmpIdToken: String?
        if (_cursor.isNull(_cursorIndexOfIdToken)) {
          _tmpIdToken = null
        } else {
          _tmpIdToken = _cursor.getString(_cursorIndexOfIdToken)
        }
        _item = TokenTable()
        _item.zuid = _tmpZuid
        _item.accessToken = _tmpAccessToken
        _item.refreshToken = _tmpRefreshToken
        _item.expiryTime = _tmpExpiryTime
        _item.scope = _tmpScope
        _item.idToken = _tmpIdToken
        _result.add(_item)
      }
      return _result
    } finally {
      // The cursor is closed and the query released even when mapping throws.
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Same query as getTokens, but only the first row is mapped, and the result is null when none
   * match. With several matches, which row comes first is up to SQLite. scope is non-null here and
   * is bound directly to the type placeholder.
   */
  public override fun getToken(user: String?, scope: String): TokenTable? {
    val _sql: String = "SELECT * FROM IAMOAuthTokens WHERE ZUID = ? AND type = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 2)
    var _argIndex: Int = 1
    if (user == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, user)
    }
    _argIndex = 2
    _statement.bindString(_argIndex, scope)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false)
    try {
      val _cursorIndexOfZUID: Int = getColumnIndexOrThrow(_cursor, "ZUID")
      val _cursorIndexOfAccessToken: Int = getColumnIndexOrThrow(_cursor, "token")
      val _cursorIndexOfRefreshToken: Int = getColumnIndexOrThrow(_cursor, "scopes")
      val _cursorIndexOfExpiryTime: Int = getColumnIndexOrThrow(_cursor, "expiry")
      val _cursorIndexOfScope: Int = getColumnIndexOrThrow(_cursor, "type")
      val _cursorIndexOfIdToken: Int = getColumnIndexOrThrow(_cursor, "apiDomain")
      val _result: TokenTable?
      if (_cursor.moveToFirst()) {
        val _tmpZuid: String?
        if (_cursor.isNull(_cursorIndexOfZUID)) {
          _tmpZuid = null
        } else {
          _tmpZuid = _cursor.getString(_cursorIndexOfZUID)
        }
        val _tmpAccessToken: String?
        if (_cursor.isNull(_cursorIndexOfAccessToken)) {
          _tmpAccessToken = null
        } else {
          _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken)
        }
        val _tmpRefreshToken: String?
        if (_cursor.isNull(_cursorIndexOfRefreshToken)) {
          _tmpRefreshToken = null
        } else {
          _tmpRefreshToken = _cursor.getString(_cursorIndexOfRefreshToken)
        }
        val _tmpExpiryTime: Long
        _tmpExpiryTime = _cursor.getLong(_cursorIndexOfExpiryTime)
        val _tmpScope: String?
        if (_cursor.isNull(_cursorIndexOfScope)) {
          _tmpScope = null
        } else {
          _tmpScope = _cursor.getString(_cursorIndexOfScope)
        }
        val _tmpIdToken: String?
        if (_cursor.isNull(_cursorIndexOfIdToken)) {
          _tmpIdToken = null
        } else {
          _tmpIdToken = _cursor.getString(_cursorIndexOfIdToken)
        }
        _result = TokenTable()
        _result.zuid = _tmpZuid
        _result.accessToken = _tmpAccessToken
        _result.refreshToken = _tmpRefreshToken
        _result.expiryTime = _tmpExpiryTime
        _result.scope = _tmpScope
        _result.idToken = _tmpIdToken
      } else {
        _result = null
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Deletes only the rows matching both ZUID and type; other types for the same ZUID stay. A null
   * in either argument matches nothing.
   */
  public override fun deleteToken(zuid: String?, scope: String?) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteToken.acquire()
    var _argIndex: Int = 1
    if (zuid == null) {
      _stmt.bindNull(_argIndex)
    } else {
      _stmt.bindString(_argIndex, zuid)
    }
    _argIndex = 2
    if (scope == null) {
      _stmt.bindNull(_argIndex)
    } else {
      _stmt.bindString(_argIndex, scope)
    }
    __db.beginTransaction()
    try {
      _stmt.executeUpdateDelete()
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
      __preparedStmtOfDeleteToken.release(_stmt)
    }
  }

  /**
   * Writes the whole entity in its own transaction, which is committed only if the adapter's
   * insert does not throw.
   */
  public override fun insertToken(token: TokenTable) {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      __insertionAdapterOfTokenTable.insert(token)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }
}
