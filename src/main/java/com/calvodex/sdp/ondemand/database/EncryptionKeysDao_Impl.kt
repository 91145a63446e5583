/*
 * Implements EncryptionKeysDao over DatabaseManager_Impl's Room database. An insertion adapter
 * writes whole EncryptionKeys rows with INSERT OR REPLACE, two shared statements carry the
 * deletes, and the two reads map cursor rows back to EncryptionKeys objects. insert and
 * deleteByTag hand their work to CoroutinesRoom.execute. getKeyByTag, getAll and deleteAll run on
 * the calling thread, which allowMainThreadQueries in getDatabase permits even on the main thread.
 */
package com.calvodex.sdp.ondemand.database

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.calvodex.sdp.ondemand.apiservice.EncryptionKeys
import java.util.concurrent.Callable

@Suppress("CanBeParameter", "ktlint:standard:property-naming", "ktlint:standard:no-consecutive-comments", "ktlint:standard:max-line-length", "ktlint:standard:trailing-comma-on-call-site", "ktlint:standard:string-template-indent", "ktlint:standard:annotation", "ktlint:standard:chain-wrapping", "ktlint:standard:discouraged-comment-location", "ktlint:standard:property-wrapping", "ktlint:standard:try-catch-finally-spacing", "ktlint:standard:class-naming", "ktlint:standard:colon-spacing", "ktlint:standard:enum-entry-name-case", "ktlint:standard:comment-wrapping", "ktlint:standard:comment-spacing", "ktlint:standard:indent", "ktlint:standard:blank-line-before-declaration", "ktlint:standard:text-file-name", "ktlint:standard:function-signature", "ktlint:standard:unused-imports", "ktlint:standard:spaces-in-kdoc", "ktlint:standard:unary-ops-spacing", "ktlint:standard:function-start-of-body-spacing", "ktlint:standard:import-ordering", "ktlint:standard:empty-first-line-in-method-block", "ktlint:standard:blank-line-between-when-conditions", "ktlint:standard:range", "ktlint:standard:filename", "ktlint:standard:comment-spacing", "ktlint:standard:double-colon-spacing", "ktlint:standard:binary-token-wrapping", "ktlint:standard:class-signature", "ktlint:standard:property-spacing", "ktlint:standard:trailing-comma-on-declaration-site", "ktlint:standard:kdoc-wrapping", "ktlint:standard:multiline-if-else", "ktlint:standard:dot-spacing", "ktlint:standard:no-blank-line-in-list", "ktlint:standard:class-body", "ktlint:standard:no-empty-first-line-in-class-body", "ktlint:standard:assignment", "ktlint:standard:parameter-wrapping", "ktlint:standard:annotation-spacing", "ktlint:standard:no-blank-lines-in-chain", "ktlint:standard:keyword-spacing")
public class EncryptionKeysDao_Impl(
  __db: DatabaseManager_Impl,
) : EncryptionKeysDao {
  // Held as RoomDatabase, since only the general transaction and query calls are used.
  private val __db: RoomDatabase

  // Compiles its INSERT once and reuses it for each insert.
  private val __insertAdapterOfEncryptionKeys: EntityInsertionAdapter<EncryptionKeys>

  // A SharedSQLiteStatement reuses one compiled statement while it is free and makes a fresh one
  // when it is in use, so every acquire below is paired with a release.
  private val __preparedStmtOfDeleteAll: SharedSQLiteStatement

  private val __preparedStmtOfDeleteByTag: SharedSQLiteStatement

  init {
    this.__db = __db
    this.__insertAdapterOfEncryptionKeys = object : EntityInsertionAdapter<EncryptionKeys>(__db) {
      // The column order must match bind indexes 1 to 4. OR REPLACE deletes a row whose
      // clientKeyTag already exists before writing the new one, so insert also serves as an
      // update.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `EncryptionKeys` (`clientKeyTag`,`wafEncryptionKey`,`wafEncryptionId`,`isPayLoadEncryptionEnabled`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SupportSQLiteStatement, entity: EncryptionKeys) {
        statement.bindString(1, entity.clientKeyTag)
        statement.bindString(2, entity.wafEncryptionKey)
        statement.bindString(3, entity.wafEncryptionId)
        // The property encryptionEnabled goes to the isPayLoadEncryptionEnabled column as 1 or 0;
        // the reads below turn any nonzero value back into true.
        statement.bindLong(4, if (entity.encryptionEnabled) 1L else 0L)
      }
    }
    this.__preparedStmtOfDeleteAll = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "DELETE from EncryptionKeys"
        return _query
      }
    }
    this.__preparedStmtOfDeleteByTag = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "DELETE from EncryptionKeys where clientKeyTag =?"
        return _query
      }
    }
  }

  // The true argument runs the block on Room's transaction executor. The explicit transaction
  // makes the insert atomic: if it throws, endTransaction rolls it back.
  public override suspend fun insert(encryptionKeys: EncryptionKeys): Unit = CoroutinesRoom.execute(__db, true, Callable<Unit> {
    __db.beginTransaction()
    try {
      __insertAdapterOfEncryptionKeys.insert(encryptionKeys)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  })

  public override suspend fun deleteByTag(clientKeyTag: String): Unit = CoroutinesRoom.execute(__db, true, Callable<Unit> {
    // Index 1 matches the single ? in the DELETE. A tag with no row deletes nothing and raises no
    // error.
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteByTag.acquire()
    var _argIndex: Int = 1
    _stmt.bindString(_argIndex, clientKeyTag)
    try {
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      // Returns the statement for reuse whether the delete succeeded or threw.
      __preparedStmtOfDeleteByTag.release(_stmt)
    }
  })

  // Returns the row for a tag or null. Since clientKeyTag is the primary key, at most one row
  // matches, and moveToFirst reads that one.
  public override fun getKeyByTag(clientKeyTag: String): EncryptionKeys? {
    val _sql: String = "SELECT * from EncryptionKeys where clientKeyTag =?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, clientKeyTag)
    // Room throws here if the thread is inside a suspending transaction, where this blocking read
    // may not run.
    __db.assertNotSuspendingTransaction()
    // Runs the query with no cancellation signal; false skips the cursor copy step that Room can
    // apply.
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      // SELECT * fixes no column order, so columns are found by name; getColumnIndexOrThrow throws
      // if one is missing.
      val _columnIndexOfClientKeyTag: Int = getColumnIndexOrThrow(_cursor, "clientKeyTag")
      val _columnIndexOfWafEncryptionKey: Int = getColumnIndexOrThrow(_cursor, "wafEncryptionKey")
      val _columnIndexOfWafEncryptionId: Int = getColumnIndexOrThrow(_cursor, "wafEncryptionId")
      val _columnIndexOfIsEncryptionEnabled: Int = getColumnIndexOrThrow(_cursor, "isPayLoadEncryptionEnabled")
      val _result: EncryptionKeys?
      if (_cursor.moveToFirst()) {
        val _tmpClientKeyTag: String
        _tmpClientKeyTag = _cursor.getString(_columnIndexOfClientKeyTag)
        val _tmpWafEncryptionKey: String
        _tmpWafEncryptionKey = _cursor.getString(_columnIndexOfWafEncryptionKey)
        val _tmpWafEncryptionId: String
        _tmpWafEncryptionId = _cursor.getString(_columnIndexOfWafEncryptionId)
        val _tmpIsEncryptionEnabled: Boolean
        val _tmp: Int
        _tmp = _cursor.getInt(_columnIndexOfIsEncryptionEnabled)
        // Any nonzero value reads as true, matching the 1 that the insertion adapter writes.
        _tmpIsEncryptionEnabled = _tmp != 0
        _result = EncryptionKeys(_tmpClientKeyTag,_tmpWafEncryptionKey,_tmpWafEncryptionId,_tmpIsEncryptionEnabled)
      } else {
        _result = null
      }
      return _result
    } finally {
      _cursor.close()
      // Returns the query object to Room's pool for reuse; it must not be used after this.
      _statement.release()
    }
  }

  // Unlike deleteByTag it is not suspend, so it blocks the caller while it empties the table
  // inside its own transaction.
  public override fun deleteAll() {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAll.acquire()
    try {
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt)
    }
  }

  public override fun getAll(): ArrayList<EncryptionKeys> {
    // Each column is selected by name with an alias in a fixed order, so the loop reads positions
    // 0 to 3 instead of looking names up.
    val _sql: String = "SELECT `EncryptionKeys`.`clientKeyTag` AS `clientKeyTag`, `EncryptionKeys`.`wafEncryptionKey` AS `wafEncryptionKey`, `EncryptionKeys`.`wafEncryptionId` AS `wafEncryptionId`, `EncryptionKeys`.`isPayLoadEncryptionEnabled` AS `isPayLoadEncryptionEnabled` from EncryptionKeys"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      // The list is sized to the row count up front; an empty table gives an empty list, never
      // null.
      val _result: ArrayList<EncryptionKeys> = ArrayList<EncryptionKeys>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: EncryptionKeys
        val _tmpClientKeyTag: String
        _tmpClientKeyTag = _cursor.getString(0)
        val _tmpWafEncryptionKey: String
        _tmpWafEncryptionKey = _cursor.getString(1)
        val _tmpWafEncryptionId: String
        _tmpWafEncryptionId = _cursor.getString(2)
        val _tmpIsEncryptionEnabled: Boolean
        val _tmp: Int
        _tmp = _cursor.getInt(3)
        _tmpIsEncryptionEnabled = _tmp != 0
        _item = EncryptionKeys(_tmpClientKeyTag,_tmpWafEncryptionKey,_tmpWafEncryptionId,_tmpIsEncryptionEnabled)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }
}
