/*
 * Maps the rows selected by portal_id for updateEvent into a list of CalendarEventData. Column
 * positions are looked up by name once, before the loop, because the query is SELECT * and this
 * code does not fix the column order. A missing column throws before any row is read. The callable
 * takes ownership of the bound query and releases it in its finally block, so call should run only
 * once per query.
 */
package com.calvodex.sdp.ondemand.database

import androidx.room.util.query
import androidx.room.util.getColumnIndexOrThrow
import android.database.Cursor
import androidx.room.RoomSQLiteQuery
import com.calvodex.sdp.ondemand.calendarsync.modal.CalendarEventData
import java.util.concurrent.Callable

class SyncCalendarRequestEventGetEventByPortalIdCallable(
    private val dao: SyncCalendarRequestEventDao_Impl,
    private val query: RoomSQLiteQuery
) : Callable<List<CalendarEventData>?> {

    override fun call(): List<CalendarEventData>? {
        // Runs the query already bound with the portal id, with no cursor copy and no cancellation
        // signal.
        val _cursor: Cursor = query(dao.database, query, false, null)
        try {
            // Each lookup below throws if its column is absent, for example after a schema change
            // renames it.
            val _cursorIndexOfEventId: Int = getColumnIndexOrThrow(_cursor, "event_id")
            val _cursorIndexOfRequestId: Int = getColumnIndexOrThrow(_cursor, "request_id")
            val _cursorIndexOfPortalId: Int = getColumnIndexOrThrow(_cursor, "portal_id")
            val _cursorIndexOfPortalDisplayName: Int = getColumnIndexOrThrow(_cursor, "portal_display_name")
            val _cursorIndexOfRequestDisplayId: Int = getColumnIndexOrThrow(_cursor, "request_display_id")
            val _cursorIndexOfEventTitle: Int = getColumnIndexOrThrow(_cursor, "title")
            val _cursorIndexOfSubject: Int = getColumnIndexOrThrow(_cursor, "subject")
            val _cursorIndexOfEventDescription: Int = getColumnIndexOrThrow(_cursor, "description")
            val _cursorIndexOfIsServiceRequest: Int = getColumnIndexOrThrow(_cursor, "isServiceRequest")
            val _cursorIndexOfEventDisplayColor: Int = getColumnIndexOrThrow(_cursor, "event_color")
            val _cursorIndexOfStartMillis: Int = getColumnIndexOrThrow(_cursor, "start_millis")
            val _cursorIndexOfEndMillis: Int = getColumnIndexOrThrow(_cursor, "end_millis")
            val _cursorIndexOfEventTimeZone: Int = getColumnIndexOrThrow(_cursor, "event_time_zone")
            val _cursorIndexOfReminderList: Int = getColumnIndexOrThrow(_cursor, "reminder_time_list")
            // Capacity equals the number of matched rows; zero matches give an empty list, not
            // null.
            val _result: MutableList<CalendarEventData> = ArrayList(_cursor.count)
            // The cursor starts before the first row, so each row, the first included, is visited
            // once.
            while (_cursor.moveToNext()) {
                val _item: CalendarEventData
                val _tmpEventId: Long
                _tmpEventId = _cursor.getLong(_cursorIndexOfEventId)
                val _tmpRequestId: String
                _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId)
                val _tmpPortalId: String
                _tmpPortalId = _cursor.getString(_cursorIndexOfPortalId)
                val _tmpPortalDisplayName: String
                _tmpPortalDisplayName = _cursor.getString(_cursorIndexOfPortalDisplayName)
                val _tmpRequestDisplayId: String
                _tmpRequestDisplayId = _cursor.getString(_cursorIndexOfRequestDisplayId)
                val _tmpEventTitle: String
                _tmpEventTitle = _cursor.getString(_cursorIndexOfEventTitle)
                val _tmpSubject: String
                _tmpSubject = _cursor.getString(_cursorIndexOfSubject)
                val _tmpEventDescription: String?
                if (_cursor.isNull(_cursorIndexOfEventDescription)) {
                    _tmpEventDescription = null
                } else {
                    _tmpEventDescription = _cursor.getString(_cursorIndexOfEventDescription)
                }
                val _tmpIsServiceRequest: Boolean
                val _tmp: Int
                _tmp = _cursor.getInt(_cursorIndexOfIsServiceRequest)
                // Integer flag: 0 maps to false and every other value to true.
                _tmpIsServiceRequest = _tmp != 0
                val _tmpEventDisplayColor: Int
                // The adapters store this Int widened to Long; reading it back as Int returns the
                // same value, e.g. -1 stays -1.
                _tmpEventDisplayColor = _cursor.getInt(_cursorIndexOfEventDisplayColor)
                val _tmpStartMillis: Long
                _tmpStartMillis = _cursor.getLong(_cursorIndexOfStartMillis)
                val _tmpEndMillis: Long
                _tmpEndMillis = _cursor.getLong(_cursorIndexOfEndMillis)
                val _tmpEventTimeZone: String
                _tmpEventTimeZone = _cursor.getString(_cursorIndexOfEventTimeZone)
                val _tmpReminderList: List<CalendarEventData.ReminderTime>
                val _tmp_1: String?
                _tmp_1 = _cursor.getString(_cursorIndexOfReminderList)
                // The stored reminder string is turned back into a list by
                // CalendarSyncTypeConverter.fromString.
                _tmpReminderList = CalendarSyncTypeConverter.fromString(_tmp_1)
                _item = CalendarEventData(_tmpEventId, _tmpRequestId, _tmpPortalId,
                    _tmpPortalDisplayName, _tmpRequestDisplayId, _tmpEventTitle, _tmpSubject,
                    _tmpEventDescription, _tmpIsServiceRequest, _tmpEventDisplayColor, _tmpStartMillis,
                    _tmpEndMillis, _tmpEventTimeZone, _tmpReminderList)
                // Order follows the cursor, because the query has no ORDER BY.
                _result.add(_item)
            }
            return _result
        } finally {
            // Close and release run on both the normal path and the exception path.
            _cursor.close()
            query.release()
        }
    }

}
