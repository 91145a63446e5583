/*
 * Empties CalendarSyncTable for deleteAll: it takes the shared DELETE statement, runs it in a
 * transaction and always hands the statement back.
 */
package com.calvodex.sdp.ondemand.database

import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Callable

class SyncCalendarRequestEventDeleteAllCallable(private val dao: SyncCalendarRequestEventDao_Impl) : Callable<Unit> {

    override fun call() {
        val _stmt: SupportSQLiteStatement = dao.deleteAllStatement.acquire()
        try {
            dao.database.beginTransaction()
            try {
                // dao.database.setTransactionSuccessful() is reached only when execution does not throw. dao.database.endTransaction()
                // runs either way.
                _stmt.executeUpdateDelete()
                dao.database.setTransactionSuccessful()
            } finally {
                dao.database.endTransaction()
            }
        } finally {
            // Released even if beginTransaction throws, so later deleteAll calls can reuse the
            // shared statement.
            dao.deleteAllStatement.release(_stmt)
        }
    }

}
