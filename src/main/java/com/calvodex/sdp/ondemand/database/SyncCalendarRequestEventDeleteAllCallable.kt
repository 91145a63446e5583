package com.calvodex.sdp.ondemand.database

import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Callable

class SyncCalendarRequestEventDeleteAllCallable(private val dao: SyncCalendarRequestEventDao_Impl) : Callable<Unit> {

    override fun call() {
        // The statement is obtained before the try, and the outer finally hands it back even if
        // execution throws.
        val _stmt: SupportSQLiteStatement = dao.deleteAllStatement.a()
        try {
            dao.database.c()
            try {
                // dao.database.p() is reached only when execution does not throw. dao.database.k()
                // runs either way.
                _stmt.K()
                dao.database.p()
            } finally {
                dao.database.k()
            }
        } finally {
            dao.deleteAllStatement.c(_stmt)
        }
    }

}
