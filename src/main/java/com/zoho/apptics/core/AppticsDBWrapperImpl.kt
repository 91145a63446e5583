/*
 * Lazily builds the Room AppticsDB on the IO dispatcher while holding a mutex, and registers the
 * 1→7 migrations before the build. The built database is stored in the companion object, so later
 * getInstance calls on any wrapper return that same object.
 */
package com.zoho.apptics.core

import android.content.Context
import androidx.room.Room
import com.zoho.apptics.core.di.AppticsCoreGraph
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class AppticsDBWrapperImpl(dbKey: DBKey, context: Context) :
    AppticsDBWrapper {

    private val mutex = Mutex()
    companion object {
        // Shared by every wrapper instance, and null until the first getInstance builds it.
        private var database: AppticsDB? = null
    }

    override suspend fun getInstance(): AppticsDB {
        return withContext(Dispatchers.IO) {
            mutex.withLock {
                // This check runs inside the lock, so concurrent callers on this wrapper build the
                // database only once.
                if (database == null) {
                    encryptDbIfNecessary()
                    val builder = Room.databaseBuilder(
                        AppticsCoreGraph.appContext,
                        AppticsDB::class.java,
                        "apptics-core.db"
                    )
                    // Without these registered migrations, Room cannot upgrade an older database
                    // file.
                    builder.addMigrations(MIGRATION_1_2)
                    builder.addMigrations(MIGRATION_2_3)
                    builder.addMigrations(MIGRATION_3_4)
                    builder.addMigrations(MIGRATION_4_5)
                    builder.addMigrations(MIGRATION_5_6)
                    builder.addMigrations(MIGRATION_6_7)
                    AppticsModule.checkRegisteredModules()
                    database = builder.build()
                }
                database!!
            }
        }
    }

    /**
     * Runs checkRegisteredModules on the IO dispatcher before the builder is created.
     */
    private suspend fun encryptDbIfNecessary() {
        withContext(Dispatchers.IO) {
            AppticsModule.checkRegisteredModules()
        }
    }
}
