/*
 * Stores crash records in the CrashStats SQLite table and reads them back, with every call running
 * as a suspend function through CoroutinesRoom.execute on the shared AppticsDB_Impl. Writes use
 * one of three routes: a reusable insertion adapter, two shared delete statements that are
 * acquired and released around each use, or statements compiled per call for the list-based IN
 * clauses. Each write runs in its own transaction, which is marked successful only after the
 * statement finishes. Reads bind a pooled RoomSQLiteQuery, map cursor rows into CrashStats or
 * ExceptionGroups, and close the cursor and release the query in finally.
 */
package com.zoho.apptics.core.exceptions

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement
import com.zoho.apptics.core.AppticsDB_Impl
import java.util.concurrent.Callable

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION")
internal class CrashDao_Impl(
    database: AppticsDB_Impl,
) : CrashDao {
    /**
     * Every adapter, shared statement and transaction in this class runs against this one database
     * object.
     */
    private val `__db`: AppticsDB_Impl = database

    /**
     * One adapter serves every insertCrash call; its bind order must follow the column order in
     * its INSERT text.
     */
    private val `__insertionAdapterOfCrashStats`: EntityInsertionAdapter<CrashStats>

    private val `__preparedStmtOfDeleteBySyncFailedCounter`: SharedSQLiteStatement

    private val `__preparedStmtOfDeleteBySessionStartTime`: SharedSQLiteStatement
    init {
        this.`__insertionAdapterOfCrashStats` = object : EntityInsertionAdapter<CrashStats>(__db) {
            override fun createQuery(): String =
                    "INSERT OR ABORT INTO `CrashStats` (`deviceRowId`,`userRowId`,`rowId`,`crashJson`,`syncFailedCounter`,`sessionStartTime`) VALUES (?,?,nullif(?, 0),?,?,?)"

            override fun bind(statement: SupportSQLiteStatement, entity: CrashStats) {
                statement.bindLong(1, entity.deviceRowId.toLong())
                statement.bindLong(2, entity.userRowId.toLong())
                statement.bindLong(3, entity.rowId.toLong())
                // crashJson is the only nullable value bound here, so a null is written with
                // bindNull rather than bindString.
                if (entity.crashJson == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindString(4, entity.crashJson!!)
                }
                // The sdCounter property is stored in the syncFailedCounter column, and findCrash
                // reads that column back into sdCounter.
                statement.bindLong(5, entity.sdCounter.toLong())
                statement.bindLong(6, entity.sessionStartTime)
            }
        }
        this.`__preparedStmtOfDeleteBySyncFailedCounter` = object : SharedSQLiteStatement(__db) {
            // The comparison is inclusive. With a threshold of 3, rows with counters 3 or 4 are
            // deleted and a row with 2 is kept.
            public override fun createQuery(): String = "DELETE FROM CrashStats WHERE syncFailedCounter >= ?"
        }
        this.`__preparedStmtOfDeleteBySessionStartTime` = object : SharedSQLiteStatement(__db) {
            public override fun createQuery(): String =
                    "DELETE FROM CrashStats WHERE sessionStartTime < ? AND sessionStartTime != 0"
        }
    }

    /**
     * Returns the new row's rowid from insertAndReturnId. If the insert throws, endTransaction
     * runs without setTransactionSuccessful, so the transaction is not committed.
     */
    override suspend fun insertCrash(crash: CrashStats): Long = CoroutinesRoom.execute(__db, true,
            object : Callable<Long> {
        public override fun call(): Long {
            __db.beginTransaction()
            try {
                val _result: Long = __insertionAdapterOfCrashStats.insertAndReturnId(crash)
                __db.setTransactionSuccessful()
                return _result
            } finally {
                __db.endTransaction()
            }
        }
    })

    override suspend fun deleteFailedCrashes(syncFailedCounter: Int) =
            CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
        public override fun call() {
            // The shared statement is bound before the transaction begins. It is released in
            // finally so later calls can acquire it again even after a failed delete.
            val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteBySyncFailedCounter.acquire()
            _stmt.bindLong(1, syncFailedCounter.toLong())
            __db.beginTransaction()
            try {
                _stmt.executeUpdateDelete()
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
                __preparedStmtOfDeleteBySyncFailedCounter.release(_stmt)
            }
        }
    })

    override suspend fun deleteBeforeSession(sessionStartTime: Long) =
            CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
        public override fun call() {
            // Same acquire, bind, transaction and release order as deleteFailedCrashes, using the
            // session cutoff as the only argument.
            val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteBySessionStartTime.acquire()
            _stmt.bindLong(1, sessionStartTime)
            __db.beginTransaction()
            try {
                _stmt.executeUpdateDelete()
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
                __preparedStmtOfDeleteBySessionStartTime.release(_stmt)
            }
        }
    })

    /**
     * Builds one placeholder per id, so ids [4, 7] produce "rowId IN (?,?)". A null id is bound as
     * NULL, and NULL matches no row through IN, so it deletes nothing.
     */
    override suspend fun deleteByRowIds(ids: List<Int?>) {
        CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
            public override fun call() {
                val _stringBuilder: StringBuilder = StringBuilder()
                _stringBuilder.append("DELETE FROM CrashStats WHERE rowId IN (")
                val _inputSize: Int = ids.size
                androidx.room.util.appendPlaceholders(_stringBuilder, _inputSize)
                _stringBuilder.append(")")
                val _sql: String = _stringBuilder.toString()
                // A new statement is compiled on every call because the placeholder count depends
                // on the size of the list.
                val _stmt: SupportSQLiteStatement = __db.compileStatement(_sql)
                var _argIndex: Int = 1
                for (_item: Int? in ids) {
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
            }
        })
    }

    /**
     * Adds one to syncFailedCounter for each row whose rowId is in the list. IN matches each row
     * once, so ids [5, 5] raise row 5 by exactly 1, and null ids match nothing.
     */
    override suspend fun incrementFailedCounter(ids: List<Int?>) {
        CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
            public override fun call() {
                val _stringBuilder: StringBuilder = StringBuilder()
                _stringBuilder.append("UPDATE CrashStats SET syncFailedCounter = syncFailedCounter + 1 WHERE rowId in (")
                val _inputSize: Int = ids.size
                androidx.room.util.appendPlaceholders(_stringBuilder, _inputSize)
                _stringBuilder.append(")")
                val _sql: String = _stringBuilder.toString()
                val _stmt: SupportSQLiteStatement = __db.compileStatement(_sql)
                var _argIndex: Int = 1
                for (_item: Int? in ids) {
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
            }
        })
    }

    /**
     * Returns the first row returned for the device and user pair whose rowId is strictly greater
     * than afterRowId, or null if none exists. The query has LIMIT 1 but no ORDER BY, so SQL alone
     * does not fix which of several matching rows is returned.
     */
    override suspend fun findCrash(
        deviceRowId: Int,
        userRowId: Int,
        afterRowId: Int,
    ): CrashStats? {
        val _sql: String = "SELECT * FROM CrashStats WHERE deviceRowId = ? AND userRowId = ? AND rowId > ? LIMIT 1"
        // Acquires a pooled query sized for three arguments; the arguments are bound in the same
        // order as the placeholders.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 3)
        _statement.bindLong(1, deviceRowId.toLong())
        _statement.bindLong(2, userRowId.toLong())
        _statement.bindLong(3, afterRowId.toLong())
        // The false argument means the read is not wrapped in a transaction. The
        // CancellationSignal lets cancelling the coroutine also cancel the running query.
        return CoroutinesRoom.execute(__db, false, CancellationSignal(), object :
                Callable<CrashStats?> {
            public override fun call(): CrashStats? {
                val _cursor: Cursor = androidx.room.util.query(__db, _statement, false)
                try {
                    // Each lookup throws if the named column is missing, so a schema mismatch
                    // fails here instead of reading the wrong column.
                    val _cursorIndexOfDeviceRowId: Int = androidx.room.util.getColumnIndexOrThrow(_cursor,
                            "deviceRowId")
                    val _cursorIndexOfUserRowId: Int = androidx.room.util.getColumnIndexOrThrow(_cursor,
                            "userRowId")
                    val _cursorIndexOfRowId: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "rowId")
                    val _cursorIndexOfCrashJson: Int = androidx.room.util.getColumnIndexOrThrow(_cursor,
                            "crashJson")
                    val _cursorIndexOfSdCounter: Int = androidx.room.util.getColumnIndexOrThrow(_cursor,
                            "syncFailedCounter")
                    val _cursorIndexOfSessionStartTime: Int = androidx.room.util.getColumnIndexOrThrow(_cursor,
                            "sessionStartTime")
                    val _result: CrashStats?
                    if (_cursor.moveToFirst()) {
                        // Only deviceRowId and userRowId go through the constructor; the other
                        // four fields are assigned on the new object afterwards.
                        _result = CrashStats(_cursor.getInt(_cursorIndexOfDeviceRowId),
                                _cursor.getInt(_cursorIndexOfUserRowId))
                        _result.rowId = _cursor.getInt(_cursorIndexOfRowId)
                        _result.crashJson = _cursor.getString(_cursorIndexOfCrashJson)
                        _result.sdCounter = _cursor.getInt(_cursorIndexOfSdCounter)
                        _result.sessionStartTime = _cursor.getLong(_cursorIndexOfSessionStartTime)
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    _cursor.close()
                    // The query goes back to the pool only after its cursor has been closed, and
                    // this happens on both the normal path and the exception path.
                    _statement.release()
                }
            }
        })
    }

    /**
     * Returns the number of rows, not the rows themselves. COUNT(*) always yields one non-null
     * row, so an empty table gives 0; null comes back only if the cursor has no row at all.
     */
    override suspend fun getAllCrashes(): Int? {
        val _sql: String = "SELECT COUNT(*) FROM CrashStats"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
        return CoroutinesRoom.execute(__db, false, CancellationSignal(), object :
                Callable<Int?> {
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

    /**
     * Returns one ExceptionGroups for each distinct device and user pair. For example, rows (1,2),
     * (1,2) and (1,3) give two groups, and an empty table gives an empty list.
     */
    override suspend fun getCrashGroups(): List<ExceptionGroups> {
        val _sql: String = "SELECT deviceRowId, userRowId FROM CrashStats GROUP BY deviceRowId, userRowId"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
        return CoroutinesRoom.execute(__db, false, CancellationSignal(), object :
                Callable<List<ExceptionGroups>> {
            public override fun call(): List<ExceptionGroups> {
                val _cursor: Cursor = androidx.room.util.query(__db, _statement, false)
                try {
                    // The list capacity is set from the cursor's row count, which equals the
                    // number of groups the loop below adds.
                    val _result: MutableList<ExceptionGroups> = ArrayList<ExceptionGroups>(_cursor.count)
                    while (_cursor.moveToNext()) {
                        val _item: ExceptionGroups
                        val _tmpDeviceRowId: Int
                        _tmpDeviceRowId = _cursor.getInt(0)
                        val _tmpUserRowId: Int
                        _tmpUserRowId = _cursor.getInt(1)
                        _item = ExceptionGroups(_tmpDeviceRowId,_tmpUserRowId)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _cursor.close()
                    _statement.release()
                }
            }
        })
    }
}
