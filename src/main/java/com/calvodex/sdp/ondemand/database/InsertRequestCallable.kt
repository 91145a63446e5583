/*
 * Inserts one request through the DAO's single-row insertion adapter inside a transaction that is
 * marked successful only if the insert returns without throwing.
 */
package com.calvodex.sdp.ondemand.database

import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import java.util.concurrent.Callable

internal class InsertRequestCallable(
    private val dao: RequestsDao_Impl,
    private val request: RequestListResponse.Request
) : Callable<Void?> {
    override fun call(): Void? {
        dao.__db.beginTransaction()
        try {
            dao.__insertionAdapterOfRequest_1.insert(request)
            dao.__db.setTransactionSuccessful()
        } finally {
            // Always runs; if success was never marked, ending the transaction rolls the insert
            // back.
            dao.__db.endTransaction()
        }
        return null
    }
}
