/*
 * Empties the requests table in one transaction, using the DAO's shared delete statement that is
 * borrowed for the call and handed back afterwards.
 */
package com.calvodex.sdp.ondemand.database

import java.util.concurrent.Callable

internal class DeleteAllRequestsCallable(
    private val dao: RequestsDao_Impl
) : Callable<Void?> {
    override fun call(): Void? {
        val stmt = dao.__preparedStmtOfDeleteAllRequests.acquire()
        dao.__db.beginTransaction()
        try {
            stmt.executeUpdateDelete()
            dao.__db.setTransactionSuccessful()
        } finally {
            dao.__db.endTransaction()
            // Runs in finally so the borrowed statement is released even when the delete throws or
            // the transaction rolls back.
            dao.__preparedStmtOfDeleteAllRequests.release(stmt)
        }
        return null
    }
}
