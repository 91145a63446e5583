/*
 * SQL for the shared statement that deleteAll runs; it takes no arguments and removes every row.
 */
package com.calvodex.sdp.ondemand.database

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class SyncCalendarRequestEventDeleteAllStatement(database: RoomDatabase) : SharedSQLiteStatement(database) {

    override fun createQuery(): String = "DELETE FROM CalendarSyncTable"

}
