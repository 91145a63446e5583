/*
 * Runs the pooled query that updateUserIdentity binds with userId and orgId, and maps its first
 * row into an AppticsUserInfo, or returns null when no row matches. Column indexes are looked up
 * by name before the cursor moves. The object is built from userId, appVersionId and isCurrent,
 * and apply assigns the other properties. The finally block closes the cursor and releases the
 * query to Room's pool on every path, so the query is spent after one call.
 */
package com.zoho.apptics.core.user

import android.database.Cursor

import androidx.room.RoomSQLiteQuery

import java.util.concurrent.Callable

internal class UserIdentityQueryCallable (private val dao: UserDao_Impl, private val query: RoomSQLiteQuery) : Callable<AppticsUserInfo?> {
    override fun call(): AppticsUserInfo? {
        val cursor: Cursor = androidx.room.util.query(dao.database, query, false)
        try {
            // Resolving by name ties each value to the right column in SELECT *, and throws if any
            // listed column is absent.
            val _cursorIndexOfUserId: Int = androidx.room.util.getColumnIndexOrThrow(cursor, "userId")
            val _cursorIndexOfAppVersionId: Int = androidx.room.util.getColumnIndexOrThrow(cursor, "appVersionId")
            val _cursorIndexOfIsCurrent: Int = androidx.room.util.getColumnIndexOrThrow(cursor, "isCurrent")
            val _cursorIndexOfRowId: Int = androidx.room.util.getColumnIndexOrThrow(cursor, "rowId")
            val _cursorIndexOfAppticsUserId: Int = androidx.room.util.getColumnIndexOrThrow(cursor, "appticsUserId")
            val _cursorIndexOfOrgId: Int = androidx.room.util.getColumnIndexOrThrow(cursor, "orgId")
            val _cursorIndexOfAppticsOrgId: Int = androidx.room.util.getColumnIndexOrThrow(cursor, "appticsOrgId")
            val _cursorIndexOfFromOldSDK: Int = androidx.room.util.getColumnIndexOrThrow(cursor, "fromOldSDK")
            val _cursorIndexOfIsCustomerTracked: Int = androidx.room.util.getColumnIndexOrThrow(cursor, "isCustomerTracked")
            val _result: AppticsUserInfo?
            if (cursor.moveToFirst()) {
                val _tmpUserId: String?
                if (cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null
                } else {
                    _tmpUserId = cursor.getString(_cursorIndexOfUserId)
                }
                val _tmpAppVersionId: String?
                if (cursor.isNull(_cursorIndexOfAppVersionId)) {
                    _tmpAppVersionId = null
                } else {
                    _tmpAppVersionId = cursor.getString(_cursorIndexOfAppVersionId)
                }
                val _tmpIsCurrent: Boolean
                val _tmp: Int
                _tmp = cursor.getInt(_cursorIndexOfIsCurrent)
                // isCurrent is true for any non-zero stored value, for example 1, and false only
                // for 0.
                _tmpIsCurrent = _tmp != 0
                _result = AppticsUserInfo(_tmpUserId, _tmpAppVersionId, _tmpIsCurrent).apply {
                    rowId = cursor.getInt(_cursorIndexOfRowId)
                    appticsUserId = if (cursor.isNull(_cursorIndexOfAppticsUserId)) null else cursor.getString(_cursorIndexOfAppticsUserId)
                    // Should orgId or appticsOrgId be NULL in the row, the !! throws
                    // NullPointerException from call.
                    orgId = (if (cursor.isNull(_cursorIndexOfOrgId)) null else cursor.getString(_cursorIndexOfOrgId))!!
                    appticsOrgId = (if (cursor.isNull(_cursorIndexOfAppticsOrgId)) null else cursor.getString(_cursorIndexOfAppticsOrgId))!!
                    fromOldSDK = cursor.getInt(_cursorIndexOfFromOldSDK) != 0
                    isCustomerTracked = cursor.getInt(_cursorIndexOfIsCustomerTracked) != 0
                }
            } else {
                _result = null
            }
            return _result
        } finally {
            // Runs even when mapping throws, so the query always goes back to the pool it came
            // from.
            cursor.close()
            query.release()
        }
    }
}
