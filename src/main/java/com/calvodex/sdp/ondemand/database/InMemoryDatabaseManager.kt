package com.calvodex.sdp.ondemand.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse

/**
 * Declares only the RequestMetainfo entity, separate from the main database, with the same
 * version-1 schema and no exported schema.
 */
@Database(
    entities = [MetaInfoResponse.RequestMetainfo::class],
    version = 1,
    exportSchema = false
)
@TypeConverters
abstract class InMemoryDatabaseManager : RoomDatabase() {

    /**
     * The companion is empty, so no builder or instance accessor is defined on this class.
     */
    companion object
}
