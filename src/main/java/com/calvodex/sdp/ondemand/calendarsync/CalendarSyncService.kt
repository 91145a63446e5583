/*
 * Bound service that builds one CalendarSyncAdapter per process and returns its binder, with
 * auto-initialize on and parallel syncs off.
 */
package com.calvodex.sdp.ondemand.calendarsync

import android.app.Service
import android.content.Intent
import android.os.IBinder

class CalendarSyncService : Service() {

    companion object {
        /**
         * Kept in the companion so every instance of the service shares one adapter;
         * syncAdapterLock guards its creation.
         */
        private var syncAdapter: CalendarSyncAdapter? = null
        private val syncAdapterLock = Any()
    }

    override fun onBind(intent: Intent): IBinder {
        // Throws IllegalStateException if onCreate has not set the adapter yet.
        return syncAdapter?.syncAdapterBinder ?: throw IllegalStateException()
    }

    override fun onCreate() {
        synchronized(syncAdapterLock) {
            if (syncAdapter == null) {
                syncAdapter = CalendarSyncAdapter(applicationContext, true, false)
            }
        }
    }
}
