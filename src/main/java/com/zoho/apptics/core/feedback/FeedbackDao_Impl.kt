/*
 * Implements FeedbackDao against AppticsDB_Impl. In init it prepares one adapter each for insert,
 * update and delete by rowId, plus a shared delete statement. Each write runs in a transaction of
 * its own that commits only when the statement finishes without throwing. Reads bind arguments
 * into a pooled query, find columns by name and copy each cursor row into a FeedbackEntity. They
 * pass deviceRowId and userRowId through the constructor and set the rest afterwards.
 * insertFeedback is the only write that hands back a result: the new row's key.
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
internal class FeedbackDao_Impl (
    private val __db: AppticsDB_Impl
) : FeedbackDao  {
    /**
     * Binds all seven columns; used only by insertFeedback, which asks it for the new row id.
     */
    private val __insertionAdapterOfFeedbackEntity: EntityInsertionAdapter<FeedbackEntity>

    /**
     * Deletes by rowId alone; the entity's other fields play no part.
     */
    private val __deletionAdapterOfFeedbackEntity: EntityDeletionOrUpdateAdapter<FeedbackEntity>

    /**
     * Rewrites every column of the row whose rowId matches the entity's.
     */
    private val __updateAdapterOfFeedbackEntity: EntityDeletionOrUpdateAdapter<FeedbackEntity>

    /**
     * Compiled once and lent out by acquire; release must follow each use so the next call can
     * reuse it.
     */
    private val __preparedStmtOfDeleteByRowId: SharedSQLiteStatement

    init {
        this.__insertionAdapterOfFeedbackEntity = object :
                EntityInsertionAdapter<FeedbackEntity>(__db) {
            // nullif turns the default rowId 0 into NULL so SQLite picks the key; a nonzero rowId
            // that already exists aborts the insert with an exception.
            override fun createQuery(): String =
                "INSERT OR ABORT INTO `FeedbackEntity` (`deviceRowId`,`userRowId`,`rowId`,`feedbackId`,`feedInfoJson`,`guestMam`,`syncFailedCounter`) VALUES (?,?,nullif(?, 0),?,?,?,?)"

            override fun bind(statement: SupportSQLiteStatement, entity: FeedbackEntity) {
                statement.bindLong(1, entity.deviceRowId.toLong())
                statement.bindLong(2, entity.userRowId.toLong())
                statement.bindLong(3, entity.rowId.toLong())
                // feedbackId is already a Long and is bound without conversion, so the default -1
                // is stored as -1.
                statement.bindLong(4, entity.feedbackId)
                statement.bindString(5, entity.feedInfoJson)
                statement.bindString(6, entity.guestMam)
                statement.bindLong(7, entity.syncFailedCounter.toLong())
            }
        }
        this.__deletionAdapterOfFeedbackEntity = object :
                EntityDeletionOrUpdateAdapter<FeedbackEntity>(__db) {
            override fun createQuery(): String = "DELETE FROM `FeedbackEntity` WHERE `rowId` = ?"

            override fun bind(statement: SupportSQLiteStatement, entity: FeedbackEntity) {
                statement.bindLong(1, entity.rowId.toLong())
            }
        }
        this.__updateAdapterOfFeedbackEntity = object :
                EntityDeletionOrUpdateAdapter<FeedbackEntity>(__db) {
            // Every column is written from the entity, so a copy read earlier and then changed
            // overwrites any column written by others since.
            override fun createQuery(): String =
                "UPDATE OR ABORT `FeedbackEntity` SET `deviceRowId` = ?,`userRowId` = ?,`rowId` = ?,`feedbackId` = ?,`feedInfoJson` = ?,`guestMam` = ?,`syncFailedCounter` = ? WHERE `rowId` = ?"

            override fun bind(statement: SupportSQLiteStatement, entity: FeedbackEntity) {
                statement.bindLong(1, entity.deviceRowId.toLong())
                statement.bindLong(2, entity.userRowId.toLong())
                statement.bindLong(3, entity.rowId.toLong())
                statement.bindLong(4, entity.feedbackId)
                statement.bindString(5, entity.feedInfoJson)
                statement.bindString(6, entity.guestMam)
                statement.bindLong(7, entity.syncFailedCounter.toLong())
                // Index 8 feeds the WHERE clause with the same rowId bound at index 3, so the key
                // never moves.
                statement.bindLong(8, entity.rowId.toLong())
            }
        }
        this.__preparedStmtOfDeleteByRowId = object : SharedSQLiteStatement(__db) {
            override fun createQuery(): String = "DELETE FROM FEEDBACKENTITY where rowId = ?"
        }
    }

    /**
     * Binds before opening the transaction. If the delete throws, the transaction rolls back in
     * finally and the statement is still released. A rowId with no row deletes nothing.
     */
    override fun deleteByRowId(rowId: Int) {
        __db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteByRowId.acquire()
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, rowId.toLong())
        __db.beginTransaction()
        try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
            __preparedStmtOfDeleteByRowId.release(_stmt)
        }
    }

    /**
     * rowId is the primary key, so at most one row matches. moveToFirst picks that row, and an
     * absent id gives null.
     */
    override fun getByRowId(rowId: Int): FeedbackEntity? {
        val _sql: String = "SELECT * FROM FEEDBACKENTITY WHERE rowId = ?"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
        var _argIndex: Int = 1
        _statement.bindLong(_argIndex, rowId.toLong())
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = androidx.room.util.query(__db, _statement, false)
        try {
            val _cursorIndexOfDeviceRowId: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "deviceRowId")
            val _cursorIndexOfUserRowId: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "userRowId")
            val _cursorIndexOfRowId: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "rowId")
            val _cursorIndexOfFeedbackId: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "feedbackId")
            val _cursorIndexOfFeedInfoJson: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "feedInfoJson")
            val _cursorIndexOfGuestMam: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "guestMam")
            val _cursorIndexOfSyncFailedCounter: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "syncFailedCounter")
            val _result: FeedbackEntity?
            if (_cursor.moveToFirst()) {
                val _tmpDeviceRowId: Int
                _tmpDeviceRowId = _cursor.getInt(_cursorIndexOfDeviceRowId)
                val _tmpUserId: Int
                _tmpUserId = _cursor.getInt(_cursorIndexOfUserRowId)
                // deviceRowId and userRowId are constructor vals, so they must be read before the
                // object exists.
                _result = FeedbackEntity(_tmpDeviceRowId, _tmpUserId)
                _result.rowId = _cursor.getInt(_cursorIndexOfRowId)
                // feedbackId is read with getLong, keeping the full 64-bit value that bindLong
                // stored.
                _result.feedbackId = _cursor.getLong(_cursorIndexOfFeedbackId)
                _result.feedInfoJson = _cursor.getString(_cursorIndexOfFeedInfoJson)
                _result.guestMam = _cursor.getString(_cursorIndexOfGuestMam)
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

    /**
     * A rowId with no stored row changes nothing; the count from handle is not returned.
     */
    override fun updateFeedback(feedbackEntity: FeedbackEntity) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __updateAdapterOfFeedbackEntity.handle(feedbackEntity)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * The entity's rowId is not set by this method, so callers that need the key must keep the
     * returned value. That value is read before finally ends and commits the transaction.
     */
    override fun insertFeedback(feedbackEntity: FeedbackEntity): Long {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            val _result: Long = __insertionAdapterOfFeedbackEntity.insertAndReturnId(feedbackEntity)
            __db.setTransactionSuccessful()
            return _result
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Removes the row whose rowId matches, in its own transaction; an unsaved entity with rowId 0
     * matches nothing.
     */
    override fun deleteFeedback(feedbackEntity: FeedbackEntity) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __deletionAdapterOfFeedbackEntity.handle(feedbackEntity)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Binds no arguments. LIMIT 10 caps the list, and without ORDER BY the query promises no order
     * for which ten rows come back.
     */
    override fun getAll(): ArrayList<FeedbackEntity> {
        val _sql: String = "SELECT * FROM FEEDBACKENTITY LIMIT 10"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = androidx.room.util.query(__db, _statement, false)
        try {
            val _cursorIndexOfDeviceRowId: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "deviceRowId")
            val _cursorIndexOfUserRowId: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "userRowId")
            val _cursorIndexOfRowId: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "rowId")
            val _cursorIndexOfFeedbackId: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "feedbackId")
            val _cursorIndexOfFeedInfoJson: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "feedInfoJson")
            val _cursorIndexOfGuestMam: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "guestMam")
            val _cursorIndexOfSyncFailedCounter: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "syncFailedCounter")
            // Capacity comes from the cursor count, which the LIMIT keeps at ten or fewer.
            val _result: ArrayList<FeedbackEntity> = ArrayList<FeedbackEntity>(_cursor.count)
            while (_cursor.moveToNext()) {
                val _item: FeedbackEntity
                val _tmpDeviceRowId: Int
                _tmpDeviceRowId = _cursor.getInt(_cursorIndexOfDeviceRowId)
                val _tmpUserId: Int
                _tmpUserId = _cursor.getInt(_cursorIndexOfUserRowId)
                _item = FeedbackEntity(_tmpDeviceRowId, _tmpUserId)
                _item.rowId = _cursor.getInt(_cursorIndexOfRowId)
                _item.feedbackId = _cursor.getLong(_cursorIndexOfFeedbackId)
                val _tmpFeedInfoJson: String
                _tmpFeedInfoJson = _cursor.getString(_cursorIndexOfFeedInfoJson)
                _item.feedInfoJson = _tmpFeedInfoJson
                val _tmpGuestMam: String
                _tmpGuestMam = _cursor.getString(_cursorIndexOfGuestMam)
                _item.guestMam = _tmpGuestMam
                _item.syncFailedCounter = _cursor.getInt(_cursorIndexOfSyncFailedCounter)
                _result.add(_item)
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }
}
