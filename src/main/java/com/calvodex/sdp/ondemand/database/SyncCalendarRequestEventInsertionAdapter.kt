/*
 * Binds a CalendarEventData into an INSERT OR REPLACE on CalendarSyncTable; the base class's
 * insert acquires the compiled statement once and calls bind for each entity in the list.
 */
package com.calvodex.sdp.ondemand.database

import androidx.room.EntityInsertionAdapter
import androidx.sqlite.db.SupportSQLiteStatement
import com.calvodex.sdp.ondemand.calendarsync.modal.CalendarEventData

class SyncCalendarRequestEventInsertionAdapter(
    private val dao: SyncCalendarRequestEventDao_Impl,
    database: DatabaseManager_Impl
) : EntityInsertionAdapter<CalendarEventData>(database) {

    /**
     * OR REPLACE: a row that conflicts on a uniqueness constraint is deleted and the new row is
     * inserted, so a conflicting write overwrites rather than fails.
     */
    override fun createQuery(): String = "INSERT OR REPLACE INTO `CalendarSyncTable` (`event_id`,`request_id`,`portal_id`,`portal_display_name`,`request_display_id`,`title`,`subject`,`description`,`isServiceRequest`,`event_color`,`start_millis`,`end_millis`,`event_time_zone`,`reminder_time_list`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    /**
     * Positions 1 to 14 follow the column list in createQuery; reordering either side shifts
     * values into the wrong columns.
     */
    override fun bind(statement: SupportSQLiteStatement, entity: CalendarEventData) {
        with(entity) {
            statement.bindLong(1, eventId)
            statement.bindString(2, requestId)
            statement.bindString(3, portalId)
            statement.bindString(4, portalDisplayName)
            statement.bindString(5, requestDisplayId)
            statement.bindString(6, eventTitle)
            statement.bindString(7, subject)
            val description: String? = eventDescription
            if (description == null) statement.bindNull(8) else statement.bindString(8, description)
            // Booleans are stored as 1 or 0, which the readers turn back with != 0.
            statement.bindLong(9, if (isServiceRequest) 1L else 0L)
            // Widening Int to Long keeps the sign, e.g. -1 is stored as -1.
            statement.bindLong(10, eventDisplayColor.toLong())
            statement.bindLong(11, startMillis)
            statement.bindLong(12, endMillis)
            statement.bindString(13, eventTimeZone)
            // The reminder list is stored as the text that fromList produces, which the readers
            // decode with fromString.
            val _tmp_1: String = dao.typeConverter.fromList(reminderList)
            statement.bindString(14, _tmp_1)
        }
    }

}
