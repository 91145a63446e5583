/*
 * Stores and looks up per-portal RequestDynamicFieldValues in request_dynamic_fields through Room,
 * and every method blocks the calling thread. insert writes a row through an INSERT OR REPLACE
 * adapter built once in init, storing its four flags as 1 or 0. getByPortalId selects by portalId
 * and rebuilds the object from the first matching row, turning the flags back into booleans.
 * deleteAll empties the table through a shared statement. insert and deleteAll each wrap their
 * statement in a transaction on the same DatabaseManager_Impl.
 */
package com.calvodex.sdp.ondemand.database

import androidx.room.util.query
import androidx.room.util.getColumnIndexOrThrow
import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement
import com.calvodex.sdp.ondemand.requests.listing.RequestDynamicFieldValues

@Suppress("UNCHECKED_CAST")
class RequestDynamicFieldDao_Impl(
    val __db: DatabaseManager_Impl) : RequestDynamicFieldDao {
    /**
     * Built once and reused by every insert, and it binds nine values per row.
     */
    val __insertionAdapterOfRequestDynamicFieldValues: EntityInsertionAdapter<RequestDynamicFieldValues>

    /**
     * Reused DELETE statement: deleteAll releases it after each acquire so later calls can take it
     * again.
     */
    val __preparedStmtOfDeleteAll: SharedSQLiteStatement

    init {
        this.__insertionAdapterOfRequestDynamicFieldValues = object : EntityInsertionAdapter<RequestDynamicFieldValues>(__db) {
            // With OR REPLACE, re-inserting a record whose key is already stored overwrites that
            // row instead of failing, so calling insert again updates the stored values.
            override fun createQuery(): String = "INSERT OR REPLACE INTO `request_dynamic_fields` (`portalId`,`field1Key`,`field1DisplayValue`,`field2Key`,`field2DisplayValue`,`showRequestAsLandingPage`,`isCustomScriptEnabled`,`renderAddRequestAsWebForm`,`dontShowRenderAddRequestAsWebFormPopup`) VALUES (?,?,?,?,?,?,?,?,?)"

            // Bind indexes 1 to 9 follow the column order of the query: 1 to 5 are the portal id
            // and field strings, and 6 to 9 are the four flags.
            override fun bind(statement: SupportSQLiteStatement, value: RequestDynamicFieldValues) {
                statement.bindString(1, value.portalId)
                statement.bindString(2, value.field1Key)
                statement.bindString(3, value.field1DisplayValue)
                statement.bindString(4, value.field2Key)
                statement.bindString(5, value.field2DisplayValue)
                // Each flag is stored as 1 for true and 0 for false, and getByPortalId reads any
                // non-zero value back as true.
                val _tmp: Int = if (value.showRequestAsLandingPage) 1 else 0
                statement.bindLong(6, _tmp.toLong())
                val _tmp_1: Int = if (value.isCustomScriptEnabled) 1 else 0
                statement.bindLong(7, _tmp_1.toLong())
                val _tmp_2: Int = if (value.renderAddRequestAsWebForm) 1 else 0
                statement.bindLong(8, _tmp_2.toLong())
                val _tmp_3: Int = if (value.dontShowRenderAddRequestAsWebFormPopup) 1 else 0
                statement.bindLong(9, _tmp_3.toLong())
            }
        }
        this.__preparedStmtOfDeleteAll = object : SharedSQLiteStatement(__db) {
            override fun createQuery(): String {
                val _query: String = "DELETE FROM request_dynamic_fields"
                return _query
            }
        }
    }

    override fun insert(requestField: RequestDynamicFieldValues) {
        // This insert blocks, so Room throws if it is called from inside a suspending Room
        // transaction. The surrounding transaction makes the write all-or-nothing.
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __insertionAdapterOfRequestDynamicFieldValues.insert(requestField)
            // If the insert throws, this line is skipped and endTransaction rolls the write back.
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Returns the first row whose portalId equals the argument, or null if no row matches.
     */
    override fun getByPortalId(portalId: String?): RequestDynamicFieldValues? {
        val _sql: String = "SELECT * FROM request_dynamic_fields where portalId =?"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
        var _argIndex: Int = 1
        // A null argument is bound as SQL NULL. Because = never matches NULL in SQLite, a null
        // portalId finds no row and the method returns null.
        if (portalId == null) {
            _statement.bindNull(_argIndex)
        } else {
            _statement.bindString(_argIndex, portalId)
        }
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
            // SELECT * does not fix the column order in the code, so each index is looked up by
            // name. getColumnIndexOrThrow throws if the table lacks one of these columns.
            val _cursorIndexOfPortalId: Int = getColumnIndexOrThrow(_cursor, "portalId")
            val _cursorIndexOfField1Key: Int = getColumnIndexOrThrow(_cursor, "field1Key")
            val _cursorIndexOfField1DisplayValue: Int = getColumnIndexOrThrow(_cursor,
                "field1DisplayValue")
            val _cursorIndexOfField2Key: Int = getColumnIndexOrThrow(_cursor, "field2Key")
            val _cursorIndexOfField2DisplayValue: Int = getColumnIndexOrThrow(_cursor,
                "field2DisplayValue")
            val _cursorIndexOfShowRequestAsLandingPage: Int = getColumnIndexOrThrow(_cursor,
                "showRequestAsLandingPage")
            val _cursorIndexOfIsCustomScriptEnabled: Int = getColumnIndexOrThrow(_cursor,
                "isCustomScriptEnabled")
            val _cursorIndexOfRenderAddRequestAsWebForm: Int = getColumnIndexOrThrow(_cursor,
                "renderAddRequestAsWebForm")
            val _cursorIndexOfDontShowRenderAddRequestAsWebFormPopup: Int =
                getColumnIndexOrThrow(_cursor, "dontShowRenderAddRequestAsWebFormPopup")
            val _result: RequestDynamicFieldValues?
            if (_cursor.moveToFirst()) {
                val _tmpPortalId: String
                _tmpPortalId = _cursor.getString(_cursorIndexOfPortalId)
                val _tmpField1Key: String
                _tmpField1Key = _cursor.getString(_cursorIndexOfField1Key)
                val _tmpField1DisplayValue: String
                _tmpField1DisplayValue = _cursor.getString(_cursorIndexOfField1DisplayValue)
                val _tmpField2Key: String
                _tmpField2Key = _cursor.getString(_cursorIndexOfField2Key)
                val _tmpField2DisplayValue: String
                _tmpField2DisplayValue = _cursor.getString(_cursorIndexOfField2DisplayValue)
                val _tmpShowRequestAsLandingPage: Boolean
                val _tmp: Int
                _tmp = _cursor.getInt(_cursorIndexOfShowRequestAsLandingPage)
                // Any non-zero value becomes true. For example, a stored 1 gives true and 0 gives
                // false.
                _tmpShowRequestAsLandingPage = _tmp != 0
                val _tmpIsCustomScriptEnabled: Boolean
                val _tmp_1: Int
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsCustomScriptEnabled)
                _tmpIsCustomScriptEnabled = _tmp_1 != 0
                val _tmpRenderAddRequestAsWebForm: Boolean
                val _tmp_2: Int
                _tmp_2 = _cursor.getInt(_cursorIndexOfRenderAddRequestAsWebForm)
                _tmpRenderAddRequestAsWebForm = _tmp_2 != 0
                val _tmpDontShowRenderAddRequestAsWebFormPopup: Boolean
                val _tmp_3: Int
                _tmp_3 = _cursor.getInt(_cursorIndexOfDontShowRenderAddRequestAsWebFormPopup)
                _tmpDontShowRenderAddRequestAsWebFormPopup = _tmp_3 != 0
                // The arguments must follow the constructor's parameter order, which is the same
                // order as the insert columns.
                _result = RequestDynamicFieldValues(_tmpPortalId,_tmpField1Key,_tmpField1DisplayValue,_tmpField2Key,_tmpField2DisplayValue,_tmpShowRequestAsLandingPage,_tmpIsCustomScriptEnabled,_tmpRenderAddRequestAsWebForm,_tmpDontShowRenderAddRequestAsWebFormPopup)
            } else {
                _result = null
            }
            return _result
        } finally {
            // Freed in finally so neither the cursor nor the pooled query leaks when a column
            // lookup or read throws.
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * This delete runs at once on the calling thread, inside a transaction, and removes every row.
     * The statement is released in the outer finally even when the delete fails.
     */
    override fun deleteAll() {
        __db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAll.acquire()
        try {
            __db.beginTransaction()
            try {
                _stmt.executeUpdateDelete()
                // endTransaction commits only after this call, so a failure before it leaves the
                // rows in place.
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        } finally {
            __preparedStmtOfDeleteAll.release(_stmt)
        }
    }
}
