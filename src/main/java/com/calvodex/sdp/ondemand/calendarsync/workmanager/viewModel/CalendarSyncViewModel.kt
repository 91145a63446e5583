package com.calvodex.sdp.ondemand.calendarsync.workmanager.viewModel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.impl.WorkManagerImpl
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.calendarsync.util.CalendarSyncUtil
import com.calvodex.sdp.ondemand.calendarsync.workmanager.worker.CalendarSyncRequestWorker
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

/**
 * Schedules the calendar sync workers of the settings screen and removes the synced events.
 *
 * Sync types (and frequencies) index the unique work names: 0 a one-time sync, 1 daily, 2 every
 * two days, 3 weekly.
 */
class CalendarSyncViewModel(application: Application) : BaseViewModel(application) {

    internal val workManager: WorkManagerImpl by lazy {
        ViewDependencyProvider(this, 0).invoke() as WorkManagerImpl
    }

    val database: DatabaseManager by lazy { DatabaseManager.getDatabase(appDelegate)!! }

    val removeAllEventsState = MutableLiveData<NetworkState>()

    /** The periodic frequency last handed to [setSyncFrequency]; 0 for none. */
    private var syncFrequency = 0

    fun getWorkManager(): WorkManagerImpl = workManager

    private fun isWorkActive(uniqueWorkName: String): Boolean =
        try {
            workManager.getWorkInfosForUniqueWork(uniqueWorkName).get().any {
                it.state == WorkInfo.State.RUNNING || it.state == WorkInfo.State.ENQUEUED ||
                    it.state == WorkInfo.State.BLOCKED
            }
        } catch (e: Exception) {
            false
        }

    fun isOneTimeSyncRunning(): Boolean = isWorkActive(SYNC_WORK_NAMES[0])

    /** True while the sync of [frequency] (0 the one-time sync) is running or waiting. */
    fun isSyncRunning(frequency: Int): Boolean =
        isWorkActive(SYNC_WORK_NAMES[frequency.coerceIn(0, SYNC_WORK_NAMES.size - 1)])

    fun isPeriodicSyncActive(syncType: Int): Boolean =
        syncType in 1 until SYNC_WORK_NAMES.size && isWorkActive(SYNC_WORK_NAMES[syncType])

    fun isReminderUpdateRunning(): Boolean = isWorkActive(UPDATE_REMINDER_WORK_NAME)

    /**
     * Runs one sync now; a [frequency] of 1 to 3 is passed to the worker, which then records the
     * next sync time. [replace] restarts a sync that is already running.
     */
    fun startCalendarSync(frequency: Int, replace: Boolean) {
        val request = OneTimeWorkRequest.Builder(CalendarSyncRequestWorker::class.java)
            .setInputData(Data.Builder().putInt("sync_frequency", frequency).build())
            .build()
        workManager.enqueueUniqueWork(
            SYNC_WORK_NAMES[0],
            if (replace) ExistingWorkPolicy.REPLACE else ExistingWorkPolicy.KEEP,
            request
        )
    }

    /**
     * Syncs once now and, for a frequency of 1 to 3, schedules the periodic sync of that frequency
     * in place of any other periodic sync.
     */
    fun scheduleCalendarSync(frequency: Int, replace: Boolean) {
        startCalendarSync(frequency, replace)
        for (type in 1 until SYNC_WORK_NAMES.size) {
            if (type != frequency) workManager.cancelUniqueWork(SYNC_WORK_NAMES[type])
        }
        if (frequency in 1 until SYNC_WORK_NAMES.size) {
            val days = when (frequency) {
                2 -> 2L
                3 -> 7L
                else -> 1L
            }
            val request = PeriodicWorkRequest.Builder(CalendarSyncRequestWorker::class.java, days, TimeUnit.DAYS)
                .setInputData(Data.Builder().putInt("sync_frequency", frequency).build())
                .setInitialDelay(days, TimeUnit.DAYS)
                .build()
            workManager.enqueueUniquePeriodicWork(
                SYNC_WORK_NAMES[frequency],
                if (replace) ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE else ExistingPeriodicWorkPolicy.KEEP,
                request
            )
        }
        syncFrequency = frequency
    }

    /** The sync button: one sync now with the stored frequency. */
    fun syncCalendarEvents() {
        startCalendarSync(appDelegate.getSyncCalendarFrequencyPreference(), false)
    }

    /**
     * The OK of the dialog that turns sync off and deletes the synced events, run once the
     * calendar permissions are known to be granted.
     */
    fun startEventSync() = removeAllEvents()

    fun hasSyncedEvents(): Boolean = database.syncCalendarRequestEventDao().getCount() > 0

    /** True when no periodic sync is scheduled. */
    fun hasNoSyncFrequency(): Boolean =
        (1 until SYNC_WORK_NAMES.size).none { isPeriodicSyncActive(it) }

    fun canSyncWithFrequency(frequency: Int): Boolean = frequency in 1 until SYNC_WORK_NAMES.size

    /**
     * Stops the scheduled sync of [frequency] (0 the one-time sync), as done when sync is turned
     * off, and keeps it as the frequency last used.
     */
    fun setSyncFrequency(frequency: Int) {
        if (frequency in SYNC_WORK_NAMES.indices) {
            workManager.cancelUniqueWork(SYNC_WORK_NAMES[frequency])
        }
        syncFrequency = frequency
    }

    /**
     * Removes every synced event from the local calendar and the stored event list, reporting
     * through [removeAllEventsState].
     */
    fun removeAllEvents() {
        removeAllEventsState.value = NetworkState.RUNNING
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    val calendarId = CalendarSyncUtil.getCalendarId(appDelegate)
                    if (calendarId != -1L) {
                        CalendarSyncUtil.deleteAllTheEventsInCalendar(calendarId, appDelegate)
                    }
                    database.syncCalendarRequestEventDao().deleteAll().blockingAwait()
                }
                removeAllEventsState.value = NetworkState.SUCCESS
            } catch (e: Exception) {
                removeAllEventsState.value =
                    NetworkState.error(e.message ?: getString(R.string.calendar_remove_events_failed))
            }
        }
    }

    companion object {
        const val UPDATE_REMINDER_WORK_NAME = "update_reminder_time_unique_tag"

        val SYNC_WORK_NAMES = listOf(
            "one_time_sync_events_unique_tag",
            "periodic_daily_sync_events_unique_tag",
            "periodic_every_two_days_sync_events_unique_tag",
            "periodic_weekly_sync_events_unique_tag"
        )
    }
}
