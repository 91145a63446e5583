/*
 * Writes one event for insertEvent by calling dao.updateAdapter.handle inside a transaction, which
 * is committed only if handle returns normally; endTransaction always runs.
 */
package com.calvodex.sdp.ondemand.database

import com.calvodex.sdp.ondemand.calendarsync.modal.CalendarEventData
import java.util.concurrent.Callable

class SyncCalendarRequestEventInsertEventCallable(
    private val dao: SyncCalendarRequestEventDao_Impl,
    private val event: CalendarEventData
) : Callable<Unit> {

    override fun call() {
        dao.database.beginTransaction()
        try {
            dao.updateAdapter.handle(event)
            dao.database.setTransactionSuccessful()
        } finally {
            dao.database.endTransaction()
        }
    }

}
