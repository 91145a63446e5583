/*
 * Inserts a list of requests through the DAO's list insertion adapter in one transaction, so an
 * exception from any row rolls back the whole batch.
 */
package com.calvodex.sdp.ondemand.database

import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import java.util.concurrent.Callable

internal class InsertRequestsCallable(
    private val dao: RequestsDao_Impl,
    private val requests: List<RequestListResponse.Request>
) : Callable<Void?> {
    override fun call(): Void? {
        dao.__db.beginTransaction()
        try {
            dao.__insertionAdapterOfRequest.insert(requests)
            dao.__db.setTransactionSuccessful()
        } finally {
            dao.__db.endTransaction()
        }
        return null
    }
}
