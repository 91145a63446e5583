package com.zoho.apptics.core.migration

/**
 * This interface is used to provide methods for migration process from older versions.
 */

internal interface AppticsMigration {
    /**
     * Null when there is no old data to migrate.
     */
    suspend fun getUserIdAndTrackingState(): Triple<String?,String?,Int>?
    suspend fun getCurrentUuidVsDeviceIdPair(): Pair<String,String>?
    suspend fun delete()
}
