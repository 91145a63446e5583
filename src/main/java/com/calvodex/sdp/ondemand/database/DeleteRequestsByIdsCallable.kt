/*
 * Deletes the request rows whose ids appear in the list, building a one-off IN query with one
 * placeholder per id and running it in a transaction.
 */
package com.calvodex.sdp.ondemand.database

import androidx.room.util.appendPlaceholders
import java.util.concurrent.Callable

internal class DeleteRequestsByIdsCallable(
    private val dao: RequestsDao_Impl,
    ids: ArrayList<String?>
) : Callable<Void?> {
    private val ids: List<String?> = ids

    override fun call(): Void? {
        val stringBuilder = StringBuilder()
        stringBuilder.append("DELETE FROM requests where id in (")
        val size: Int = ids.size
        // Three ids give "id in (?,?,?)", and the loop below fills positions 1 to 3 in list order.
        appendPlaceholders(stringBuilder, size)
        stringBuilder.append(")")
        val query = stringBuilder.toString()
        val stmt = dao.__db.compileStatement(query)
        var index: Int = 1
        for (_item in ids) {
            // A null id is bound as SQL NULL, which never matches in an IN test, so it deletes
            // nothing.
            if (_item == null) {
                stmt.bindNull(index)
            } else {
                stmt.bindString(index, _item)
            }
            index++
        }
        dao.__db.beginTransaction()
        try {
            stmt.executeUpdateDelete()
            dao.__db.setTransactionSuccessful()
        } finally {
            dao.__db.endTransaction()
        }
        return null
    }
}
