/*
 * Reads the single uuid column from the query built by getValidUuid. It returns null when no row
 * qualifies or when the stored uuid is NULL, and it always closes the cursor and releases the
 * query afterwards.
 */
package com.zoho.apptics.core.device

import androidx.room.RoomSQLiteQuery
import java.util.concurrent.Callable

class GetValidUuidCallable(
    private val daoImpl: DeviceDao_Impl,
    private val query: RoomSQLiteQuery
) : Callable<String?> {
    override fun call(): String? {
        val database = daoImpl.database
        val _cursor = androidx.room.util.query(database, query, false)
        try {
            val _result: String?
            if (_cursor.moveToFirst()) {
                if ((_cursor.isNull(0))) {
                    _result = null
                } else {
                    _result = _cursor.getString(0)
                }
            } else {
                _result = null
            }
            return _result
        } finally {
            _cursor.close()
            query.release()
        }
    }
}
