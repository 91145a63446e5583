package com.zoho.apptics.core.user

import androidx.sqlite.db.SupportSQLiteStatement

import java.util.concurrent.Callable

internal class SetAllUsersNotCurrentCallable (private val dao: UserDao_Impl) : Callable<Unit> {
    override fun call(){
        // The statement is borrowed from a shared pool, so it is handed back in finally even when
        // execution fails.
        val _stmt: SupportSQLiteStatement = dao.clearCurrentStatement.a()
        dao.database.c()
        try {
            _stmt.K()
            dao.database.p()
        } finally {
            dao.database.k()
            dao.clearCurrentStatement.c(_stmt)
        }
    }
}
