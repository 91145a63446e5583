/*
 * Declares the single suspending sync entry point, which reports a Boolean result.
 */
package com.zoho.apptics.core.sync

internal interface SyncManager {
    suspend fun doSync(): Boolean
}
