package com.calvodex.sdp.ondemand.database

import androidx.room.EntityInsertionAdapter
import androidx.sqlite.db.SupportSQLiteStatement
import com.calvodex.sdp.ondemand.calendarsync.modal.CalendarEventData

/**
 * Binds a CalendarEventData into the fourteen-placeholder INSERT below.
 */
class SyncCalendarRequestEventInsertionAdapter(
    private val dao: SyncCalendarRequestEventDao_Impl,
    database: DatabaseManager_Impl
) : EntityInsertionAdapter<CalendarEventData>(database) {

    /**
     * INSERT OR REPLACE means a row that conflicts on a unique key is replaced, not rejected.
     */
    override fun b(): String = "INSERT OR REPLACE INTO `CalendarSyncTable` (`event_id`,`request_id`,`portal_id`,`portal_display_name`,`request_display_id`,`title`,`subject`,`description`,`isServiceRequest`,`event_color`,`start_millis`,`end_millis`,`event_time_zone`,`reminder_time_list`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    /**
     * Bind positions 1 to 14 must follow the column order listed in the INSERT text.
     */
    override fun d(statement: SupportSQLiteStatement, entity: CalendarEventData) {
        with(entity) {
            statement.d0(1, eventId)
            statement.F(2, requestId)
            statement.F(3, portalId)
            statement.F(4, portalDisplayName)
            statement.F(5, requestDisplayId)
            statement.F(6, eventTitle)
            statement.F(7, subject)
            val description: String? = eventDescription
            // A null description is bound as SQL NULL, so the readers' isNull check gets it back
            // as null.
            if (description == null) statement.J0(8) else statement.F(8, description)
            // True is stored as 1 and false as 0; readers treat any nonzero value as true.
            statement.d0(9, if (isServiceRequest) 1L else 0L)
            statement.d0(10, eventDisplayColor.toLong())
            statement.d0(11, startMillis)
            statement.d0(12, endMillis)
            statement.F(13, eventTimeZone)
            // The reminder list is flattened to one string by the DAO's converter instance.
            val _tmp_1: String = dao.typeConverter.fromList(reminderList)
            statement.F(14, _tmp_1)
        }
    }

}
