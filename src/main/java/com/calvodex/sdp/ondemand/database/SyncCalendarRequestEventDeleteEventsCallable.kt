package com.calvodex.sdp.ondemand.database

import androidx.sqlite.db.SupportSQLiteStatement
import com.calvodex.sdp.ondemand.calendarsync.modal.CalendarEventData
import java.util.concurrent.Callable

class SyncCalendarRequestEventDeleteEventsCallable(
    private val dao: SyncCalendarRequestEventDao_Impl,
    private val entities: List<CalendarEventData>
) : Callable<Unit> {

    override fun call() {
        dao.database.beginTransaction()
        try {
            // One statement is reused for all entities and rebound on each pass of the loop.
            val _stmt: SupportSQLiteStatement = dao.deletionAdapter.acquire()
            try {
                // An empty list executes nothing. If one delete throws, the rest are skipped and
                // dao.database.setTransactionSuccessful() is not reached.
                for (entity: CalendarEventData in entities) {
                    // bind is protected in the adapter; handle binds and runs the delete.
                    dao.deletionAdapter.handle(entity)
                }
            } finally {
                // The statement is handed back before dao.database.setTransactionSuccessful() and also on failure.
                dao.deletionAdapter.release(_stmt)
            }
            dao.database.setTransactionSuccessful()
        } finally {
            dao.database.endTransaction()
        }
    }

}
