/*
 * Deletes one entity by its request_id; the base class's handle calls bind and then runs the
 * delete for each entity.
 */
package com.calvodex.sdp.ondemand.database

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.calvodex.sdp.ondemand.calendarsync.modal.CalendarEventData

class SyncCalendarRequestEventDeletionAdapter(database: RoomDatabase) : EntityDeletionOrUpdateAdapter<CalendarEventData>(database) {

    override fun createQuery(): String = "DELETE FROM `CalendarSyncTable` WHERE `request_id` = ?"

    override fun bind(statement: SupportSQLiteStatement, entity: CalendarEventData) {
        // Only requestId is bound, so two entities with the same request_id delete the same rows.
        statement.bindString(1, entity.requestId)
    }

}
