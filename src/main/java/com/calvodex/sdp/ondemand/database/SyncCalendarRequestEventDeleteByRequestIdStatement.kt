/*
 * SQL for deleteEvent's shared statement; its single argument, bound at position 1, is the
 * request_id to delete.
 */
package com.calvodex.sdp.ondemand.database

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class SyncCalendarRequestEventDeleteByRequestIdStatement(database: RoomDatabase) : SharedSQLiteStatement(database) {

    override fun createQuery(): String = "DELETE FROM CalendarSyncTable WHERE request_id = ?"

}
