/*
 * Deletes all rows with one request_id inside a transaction, committing only when
 * executeUpdateDelete returns without throwing.
 */
package com.calvodex.sdp.ondemand.database

import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Callable

class SyncCalendarRequestEventDeleteEventCallable(
    private val dao: SyncCalendarRequestEventDao_Impl,
    private val requestId: String
) : Callable<Unit> {

    override fun call() {
        val _stmt: SupportSQLiteStatement = dao.deleteByRequestIdStatement.acquire()
        _stmt.bindString(1, requestId)
        try {
            dao.database.beginTransaction()
            try {
                _stmt.executeUpdateDelete()
                dao.database.setTransactionSuccessful()
            } finally {
                dao.database.endTransaction()
            }
        } finally {
            // Hands the shared statement back whether the delete succeeded or failed, so the next
            // deleteEvent can acquire it.
            dao.deleteByRequestIdStatement.release(_stmt)
        }
    }

}
