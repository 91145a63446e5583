/*
 * Clears isCurrent on every user row inside its own transaction. It borrows the DAO's shared
 * statement and gives it back afterwards, so later calls can reuse the compiled statement.
 */
package com.zoho.apptics.core.user

import androidx.sqlite.db.SupportSQLiteStatement

import java.util.concurrent.Callable

internal class SetAllUsersNotCurrentCallable (private val dao: UserDao_Impl) : Callable<Unit> {
    override fun call(){
        val _stmt: SupportSQLiteStatement = dao.clearCurrentStatement.acquire()
        dao.database.beginTransaction()
        try {
            _stmt.executeUpdateDelete()
            // If executeUpdateDelete throws, this line is skipped and endTransaction rolls the
            // update back.
            dao.database.setTransactionSuccessful()
        } finally {
            dao.database.endTransaction()
            dao.clearCurrentStatement.release(_stmt)
        }
    }
}
