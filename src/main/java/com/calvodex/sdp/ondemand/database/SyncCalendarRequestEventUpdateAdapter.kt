/*
 * Binds a CalendarEventData into an UPDATE OR ABORT on CalendarSyncTable that overwrites every
 * column of the row whose request_id matches; insertEvent runs it through the base class's handle.
 */
package com.calvodex.sdp.ondemand.database

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.sqlite.db.SupportSQLiteStatement
import com.calvodex.sdp.ondemand.calendarsync.modal.CalendarEventData

class SyncCalendarRequestEventUpdateAdapter(
    private val dao: SyncCalendarRequestEventDao_Impl,
    database: DatabaseManager_Impl
) : EntityDeletionOrUpdateAdapter<CalendarEventData>(database) {

    /**
     * OR ABORT: a constraint violation stops this statement, undoes its own changes and raises an
     * error; a request_id with no row updates nothing and raises no error.
     */
    override fun createQuery(): String = "UPDATE OR ABORT `CalendarSyncTable` SET `event_id` = ?,`request_id` = ?,`portal_id` = ?,`portal_display_name` = ?,`request_display_id` = ?,`title` = ?,`subject` = ?,`description` = ?,`isServiceRequest` = ?,`event_color` = ?,`start_millis` = ?,`end_millis` = ?,`event_time_zone` = ?,`reminder_time_list` = ? WHERE `request_id` = ?"

    override fun bind(statement: SupportSQLiteStatement, entity: CalendarEventData) {
        with(entity) {
            // Positions 1 to 14 follow the same order as the insertion adapter, so both bind
            // methods must change together with their SQL.
            statement.bindLong(1, eventId)
            statement.bindString(2, requestId)
            statement.bindString(3, portalId)
            statement.bindString(4, portalDisplayName)
            statement.bindString(5, requestDisplayId)
            statement.bindString(6, eventTitle)
            statement.bindString(7, subject)
            val description: String? = eventDescription
            if (description == null) statement.bindNull(8) else statement.bindString(8, description)
            statement.bindLong(9, if (isServiceRequest) 1L else 0L)
            statement.bindLong(10, eventDisplayColor.toLong())
            statement.bindLong(11, startMillis)
            statement.bindLong(12, endMillis)
            statement.bindString(13, eventTimeZone)
            // The reminder list is written as text through the DAO's shared converter.
            val _tmp_1: String = dao.typeConverter.fromList(reminderList)
            statement.bindString(14, _tmp_1)
            // Position 15 fills the WHERE clause with the same requestId written at position 2, so
            // request_id itself never changes.
            statement.bindString(15, requestId)
        }
    }

}
