/*
 * Implements AttachmentDao against AppticsDB_Impl. In init it builds one insertion, one update and
 * one deletion adapter, plus two shared delete statements, and every method reuses them. Each
 * write first checks that it is not inside a suspending transaction, then opens its own
 * transaction. It marks the transaction successful only after the statement runs and ends it in
 * finally, so a thrown error rolls the write back. The read binds a feedback row id into a pooled
 * query, rebuilds AttachmentEntity objects from the cursor, and turns stored 0/1 integers back
 * into booleans.
 */
package com.zoho.apptics.core.feedback

import android.database.Cursor
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement
import com.zoho.apptics.core.AppticsDB_Impl

@Suppress("unchecked_cast")
internal class AttachmentDao_Impl (
    private val __db: AppticsDB_Impl
) : AttachmentDao  {
    /**
     * Writes all seven columns of each entity; insertAttachments hands it the whole list at once.
     */
    private val __insertionAdapterOfAttachmentEntity: EntityInsertionAdapter<AttachmentEntity>

    /**
     * Matches rows by rowId alone, so every other field of the passed entity is ignored.
     */
    private val __deletionAdapterOfAttachmentEntity: EntityDeletionOrUpdateAdapter<AttachmentEntity>

    /**
     * Overwrites every column of the row whose rowId equals the entity's, so the entity must carry
     * current values for all fields, not just the changed one.
     */
    private val __updateAdapterOfAttachmentEntity: EntityDeletionOrUpdateAdapter<AttachmentEntity>

    /**
     * Compiled once. acquire lends the statement out and release hands it back for the next call,
     * which is why both delete methods release in finally.
     */
    private val __preparedStmtOfDeleteFailedAttachments: SharedSQLiteStatement

    private val __preparedStmtOfDeleteByFeedbackRowId: SharedSQLiteStatement

    init {
        this.__insertionAdapterOfAttachmentEntity = object :
                EntityInsertionAdapter<AttachmentEntity>(__db) {
            // nullif turns a rowId of 0, the default for a new entity, into NULL so SQLite assigns
            // the key. A nonzero rowId is stored as given, and a clash with an existing key aborts
            // the statement with an exception.
            override fun createQuery(): String =
                "INSERT OR ABORT INTO `AttachmentEntity` (`feedbackRowId`,`rowId`,`fileUri`,`isLogFile`,`isDiagnosticsFile`,`isImageFile`,`syncFailedCounter`) VALUES (?,nullif(?, 0),?,?,?,?,?)"

            // Indexes follow the column list of the query, and booleans go in as 1 or 0. For
            // example, an entity with isImageFile true writes 1 at index 6.
            override fun bind(statement: SupportSQLiteStatement, entity: AttachmentEntity) {
                statement.bindLong(1, entity.feedbackRowId.toLong())
                statement.bindLong(2, entity.rowId.toLong())
                statement.bindString(3, entity.fileUri)
                val _tmp: Int = if (entity.isLogFile) 1 else 0
                statement.bindLong(4, _tmp.toLong())
                val _tmp_1: Int = if (entity.isDiagnosticsFile) 1 else 0
                statement.bindLong(5, _tmp_1.toLong())
                val _tmp_2: Int = if (entity.isImageFile) 1 else 0
                statement.bindLong(6, _tmp_2.toLong())
                statement.bindLong(7, entity.syncFailedCounter.toLong())
            }
        }
        this.__deletionAdapterOfAttachmentEntity = object :
                EntityDeletionOrUpdateAdapter<AttachmentEntity>(__db) {
            // An entity whose rowId is 0 matches nothing, since the insert never stores 0 as a
            // key.
            override fun createQuery(): String = "DELETE FROM `AttachmentEntity` WHERE `rowId` = ?"

            override fun bind(statement: SupportSQLiteStatement, entity: AttachmentEntity) {
                statement.bindLong(1, entity.rowId.toLong())
            }
        }
        this.__updateAdapterOfAttachmentEntity = object :
                EntityDeletionOrUpdateAdapter<AttachmentEntity>(__db) {
            override fun createQuery(): String =
                "UPDATE OR ABORT `AttachmentEntity` SET `feedbackRowId` = ?,`rowId` = ?,`fileUri` = ?,`isLogFile` = ?,`isDiagnosticsFile` = ?,`isImageFile` = ?,`syncFailedCounter` = ? WHERE `rowId` = ?"

            // Index 8 feeds the WHERE clause with the same rowId as index 2, so the key itself
            // never changes.
            override fun bind(statement: SupportSQLiteStatement, entity: AttachmentEntity) {
                statement.bindLong(1, entity.feedbackRowId.toLong())
                statement.bindLong(2, entity.rowId.toLong())
                statement.bindString(3, entity.fileUri)
                val _tmp: Int = if (entity.isLogFile) 1 else 0
                statement.bindLong(4, _tmp.toLong())
                val _tmp_1: Int = if (entity.isDiagnosticsFile) 1 else 0
                statement.bindLong(5, _tmp_1.toLong())
                val _tmp_2: Int = if (entity.isImageFile) 1 else 0
                statement.bindLong(6, _tmp_2.toLong())
                statement.bindLong(7, entity.syncFailedCounter.toLong())
                statement.bindLong(8, entity.rowId.toLong())
            }
        }
        // The threshold 3 lives in this SQL text and must stay equal to the one in the interface
        // query.
        this.__preparedStmtOfDeleteFailedAttachments = object : SharedSQLiteStatement(__db) {
            override fun createQuery(): String =
                "DELETE FROM AttachmentEntity WHERE feedbackRowId = ? AND syncFailedCounter >= 3"
        }
        this.__preparedStmtOfDeleteByFeedbackRowId = object : SharedSQLiteStatement(__db) {
            override fun createQuery(): String = "DELETE FROM AttachmentEntity where feedbackRowId =?"
        }
    }

    /**
     * The argument is bound before the transaction opens. If executeUpdateDelete throws,
     * setTransactionSuccessful is skipped, endTransaction rolls back, and the statement is still
     * released.
     */
    override fun deleteByFeedbackRowId(feedbackRowId: Int) {
        __db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteByFeedbackRowId.acquire()
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, feedbackRowId.toLong())
        __db.beginTransaction()
        try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
            __preparedStmtOfDeleteByFeedbackRowId.release(_stmt)
        }
    }

    /**
     * A rowId with no stored row changes nothing and raises no error; the row count that handle
     * returns is dropped.
     */
    override fun updateAttachment(attachmentEntity: AttachmentEntity) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __updateAdapterOfAttachmentEntity.handle(attachmentEntity)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * All inserts share one transaction. If the third entity of a list of five aborts, the
     * exception skips setTransactionSuccessful and the first two are rolled back too. An empty
     * list commits an empty transaction.
     */
    override fun insertAttachments(attachmentEntity: List<AttachmentEntity>) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __insertionAdapterOfAttachmentEntity.insert(attachmentEntity)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Never returns null despite the interface's nullable type; a feedback with no attachments
     * yields an empty list.
     */
    override fun getAttachments(feedbackRowId: Int): ArrayList<AttachmentEntity> {
        val _sql: String = "SELECT * FROM AttachmentEntity WHERE feedbackRowId = ?"
        // Takes a pooled query sized for one argument; release in finally returns it to the pool
        // even if reading fails.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
        var _argIndex: Int = 1
        _statement.bindLong(_argIndex, feedbackRowId.toLong())
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = androidx.room.util.query(__db, _statement, false)
        try {
            // Column positions are looked up once by name, so a missing column throws before any
            // row is read.
            val _cursorIndexOfFeedbackRowId: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "feedbackRowId")
            val _cursorIndexOfRowId: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "rowId")
            val _cursorIndexOfFileUri: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "fileUri")
            val _cursorIndexOfIsLogFile: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "isLogFile")
            val _cursorIndexOfIsDiagnosticsFile: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "isDiagnosticsFile")
            val _cursorIndexOfIsImageFile: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "isImageFile")
            val _cursorIndexOfSyncFailedCounter: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "syncFailedCounter")
            val _result: ArrayList<AttachmentEntity> = ArrayList<AttachmentEntity>(_cursor.count)
            while (_cursor.moveToNext()) {
                val _item: AttachmentEntity
                val _tmpFeedbackRowId: Int
                _tmpFeedbackRowId = _cursor.getInt(_cursorIndexOfFeedbackRowId)
                // feedbackRowId is a constructor val, so it is set here and the remaining fields
                // are assigned afterwards.
                _item = AttachmentEntity(_tmpFeedbackRowId)
                _item.rowId = _cursor.getInt(_cursorIndexOfRowId)
                val _tmpFileUri: String
                _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri)
                _item.fileUri = _tmpFileUri
                val _tmpIsLogFile: Boolean
                val _tmp: Int
                _tmp = _cursor.getInt(_cursorIndexOfIsLogFile)
                // Any nonzero stored value reads as true, so the 1 written by bind comes back as
                // true.
                _tmpIsLogFile = _tmp != 0
                _item.isLogFile = _tmpIsLogFile
                val _tmpIsDiagnosticsFile: Boolean
                val _tmp_1: Int
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDiagnosticsFile)
                _tmpIsDiagnosticsFile = _tmp_1 != 0
                _item.isDiagnosticsFile = _tmpIsDiagnosticsFile
                val _tmpIsImageFile: Boolean
                val _tmp_2: Int
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsImageFile)
                _tmpIsImageFile = _tmp_2 != 0
                _item.isImageFile = _tmpIsImageFile
                _item.syncFailedCounter = _cursor.getInt(_cursorIndexOfSyncFailedCounter)
                _result.add(_item)
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Removes the row with the entity's rowId inside its own transaction; no match is a no-op.
     */
    override fun deleteAttachment(attachmentEntity: AttachmentEntity) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __deletionAdapterOfAttachmentEntity.handle(attachmentEntity)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Deletes only rows of this feedback with syncFailedCounter of 3 or more; a row at 2 stays.
     * Acquire, bind and release follow the same order as deleteByFeedbackRowId.
     */
    override fun deleteFailedAttachments(feedbackRowId: Int) {
        __db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteFailedAttachments.acquire()
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, feedbackRowId.toLong())
        __db.beginTransaction()
        try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
            __preparedStmtOfDeleteFailedAttachments.release(_stmt)
        }
    }
}
