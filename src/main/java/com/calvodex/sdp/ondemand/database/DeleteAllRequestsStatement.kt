/*
 * Supplies the fixed SQL that clears the requests table; the base class compiles it once and
 * shares it among callers.
 */
package com.calvodex.sdp.ondemand.database

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

internal class DeleteAllRequestsStatement(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String {
        val _query: String = "DELETE FROM requests"
        return _query
    }
}
