/*
 * Reads every CalendarSyncTable row for getAllEvents and turns each into a CalendarEventData. It
 * owns the query it is given: after mapping, the finally block closes the cursor and returns the
 * query to Room's pool, so that query must not be used again after call. An empty table gives an
 * empty list.
 */
package com.calvodex.sdp.ondemand.database

import androidx.room.util.query
import android.database.Cursor
import androidx.room.RoomSQLiteQuery
import com.calvodex.sdp.ondemand.calendarsync.modal.CalendarEventData
import java.util.concurrent.Callable

class SyncCalendarRequestEventGetAllEventsCallable(
    private val dao: SyncCalendarRequestEventDao_Impl,
    private val query: RoomSQLiteQuery
) : Callable<List<CalendarEventData>?> {

    override fun call(): List<CalendarEventData>? {
        // No cursor copy and no cancellation signal are passed.
        val _cursor: Cursor = query(dao.database, query, false, null)
        try {
            // Sized from the cursor's row count, so appending never grows the list.
            val _result: MutableList<CalendarEventData> = ArrayList(_cursor.count)
            // Columns are read by position, in the order the query selects them.
            while (_cursor.moveToNext()) {
                val _item: CalendarEventData
                val _tmpEventId: Long
                _tmpEventId = _cursor.getLong(0)
                val _tmpRequestId: String
                _tmpRequestId = _cursor.getString(1)
                val _tmpPortalId: String
                _tmpPortalId = _cursor.getString(2)
                val _tmpPortalDisplayName: String
                _tmpPortalDisplayName = _cursor.getString(3)
                val _tmpRequestDisplayId: String
                _tmpRequestDisplayId = _cursor.getString(4)
                val _tmpEventTitle: String
                _tmpEventTitle = _cursor.getString(5)
                val _tmpSubject: String
                _tmpSubject = _cursor.getString(6)
                val _tmpEventDescription: String?
                if (_cursor.isNull(7)) {
                    _tmpEventDescription = null
                } else {
                    _tmpEventDescription = _cursor.getString(7)
                }
                val _tmpIsServiceRequest: Boolean
                val _tmp: Int
                _tmp = _cursor.getInt(8)
                // 0 means false and any other stored integer means true, so 1 and 2 both read as
                // true.
                _tmpIsServiceRequest = _tmp != 0
                val _tmpEventDisplayColor: Int
                _tmpEventDisplayColor = _cursor.getInt(9)
                val _tmpStartMillis: Long
                _tmpStartMillis = _cursor.getLong(10)
                val _tmpEndMillis: Long
                _tmpEndMillis = _cursor.getLong(11)
                val _tmpEventTimeZone: String
                _tmpEventTimeZone = _cursor.getString(12)
                val _tmpReminderList: List<CalendarEventData.ReminderTime>
                val _tmp_1: String?
                _tmp_1 = _cursor.getString(13)
                // Position 13 holds the reminder text, which is turned back into a list by the
                // same converter object the adapters write with.
                _tmpReminderList = CalendarSyncTypeConverter.fromString(_tmp_1)
                _item = CalendarEventData(_tmpEventId, _tmpRequestId, _tmpPortalId,
                    _tmpPortalDisplayName, _tmpRequestDisplayId, _tmpEventTitle, _tmpSubject,
                    _tmpEventDescription, _tmpIsServiceRequest, _tmpEventDisplayColor, _tmpStartMillis,
                    _tmpEndMillis, _tmpEventTimeZone, _tmpReminderList)
                // Rows are appended in cursor order; the query has no ORDER BY, so SQLite decides
                // that order.
                _result.add(_item)
            }
            return _result
        } finally {
            _cursor.close()
            // Runs even when mapping throws, so the pooled query is always returned.
            query.release()
        }
    }

}
