package com.calvodex.sdp.ondemand.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.calvodex.sdp.ondemand.apiservice.EncryptionKeys

/**
 * Declares only the EncryptionKeys entity, separate from the main database, with the same
 * version-1 schema and no exported schema.
 */
@Database(
    entities = [EncryptionKeys::class],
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
