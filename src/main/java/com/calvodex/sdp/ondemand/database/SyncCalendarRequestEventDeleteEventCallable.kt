package com.calvodex.sdp.ondemand.database

import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Callable

class SyncCalendarRequestEventDeleteEventCallable(
    private val dao: SyncCalendarRequestEventDao_Impl,
    private val requestId: String
) : Callable<Unit> {

    override fun call() {
        val _stmt: SupportSQLiteStatement = dao.deleteByRequestIdStatement.a()
        // The request id is bound once, before the try block, and the statement is handed back in
        // the outer finally.
        _stmt.F(1, requestId)
        try {
            dao.database.c()
            try {
                _stmt.K()
                dao.database.p()
            } finally {
                dao.database.k()
            }
        } finally {
            dao.deleteByRequestIdStatement.c(_stmt)
        }
    }

}
