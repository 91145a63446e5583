/*
 * Supplies the SQL for deleting one request row; its single placeholder must be bound to the id
 * before the statement runs.
 */
package com.calvodex.sdp.ondemand.database

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

internal class DeleteRequestByIdStatement(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String {
        val _query: String = "DELETE FROM requests where id=?"
        return _query
    }
}
