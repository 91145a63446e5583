package com.calvodex.sdp.ondemand.database

import com.calvodex.sdp.ondemand.calendarsync.modal.CalendarEventData
import java.util.concurrent.Callable

class SyncCalendarRequestEventInsertEventsCallable(
    private val dao: SyncCalendarRequestEventDao_Impl,
    private val entities: List<CalendarEventData>
) : Callable<Unit> {

    override fun call() {
        dao.database.beginTransaction()
        try {
            // All entities go through one adapter call. An empty list writes nothing, and any
            // exception skips dao.database.setTransactionSuccessful().
            dao.insertionAdapter.insert(entities)
            dao.database.setTransactionSuccessful()
        } finally {
            dao.database.endTransaction()
        }
    }

}
