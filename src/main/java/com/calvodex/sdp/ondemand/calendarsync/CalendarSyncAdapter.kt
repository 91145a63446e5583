/*
 * Sync adapter that the sync service creates once and whose binder it hands out. The framework
 * calls onPerformSync on a background thread.
 */
package com.calvodex.sdp.ondemand.calendarsync

import android.accounts.Account
import android.content.AbstractThreadedSyncAdapter
import android.content.ContentProviderClient
import android.content.Context
import android.content.SyncResult
import android.os.Bundle

class CalendarSyncAdapter(
    context: Context,
    autoInitialize: Boolean,
    allowParallelSync: Boolean
) : AbstractThreadedSyncAdapter(context, autoInitialize, allowParallelSync) {

    /**
     * The body is empty, so a sync returns at once and leaves the provider and syncResult
     * untouched.
     */
    override fun onPerformSync(
        account: Account?,
        extras: Bundle?,
        authority: String?,
        provider: ContentProviderClient?,
        syncResult: SyncResult?
    ) {
    }

    companion object {
    }

}
