package com.calvodex.sdp.ondemand.calendarsync.workmanager.worker

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters

import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.calendarsync.modal.CalendarEventData
import com.calvodex.sdp.ondemand.calendarsync.util.CalendarSyncUtil
import com.calvodex.sdp.ondemand.database.DatabaseManager

/**
 * WorkManager worker for updating reminder times of calendar events.
 *
 * Output data:
 * - update_reminder_time_success_message: Success message if the worker completes successfully
 * - update_reminder_time_error_message: Error message if the worker fails
 */
class UpdateReminderTimeWorker(
    context: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(context, workerParams) {
    val appContext = context
    val databaseManager = DatabaseManager.getDatabase(appContext)!!

    override suspend fun doWork(): Result {
        return try {
            // Fetch calendar sync enabled status
            if (!CalendarSyncUtil.isCalendarSyncEnabled(appContext)) {
                // Every precondition failure is thrown and caught below, so it ends as
                // Result.failure carrying this string as the error message.
                throw Exception(appContext.getString(R.string.calendar_sync_failed))
            }

            // Fetch calendar id
            val calId = CalendarSyncUtil.getCalendarId(appContext)
            // -1 is treated as the marker for no calendar id being available.
            if (calId == -1L){
                throw Exception(appContext.getString(R.string.calendar_not_found))
            }


            // Get database instance and calendar event DAO
            val dao = databaseManager.getSyncCalendarRequestEventDao()

            // Get all calendar events
            val events = dao.getAllEvents().orEmpty()
            // An empty table is reported as a failure, not as a success with nothing updated.
            if (events.isEmpty()) {
                throw Exception(appContext.getString(R.string.calendar_no_events_to_update))
            }

            // Get reminder time from the app settings
            val timeWindow = AppDelegate.getInstance().eventReminderTime2
            val reminderTime = CalendarSyncUtil.getReminderTimeMillis(timeWindow)


            // Update reminder minutes for each event, except one-day reminders
            val updatedEvents = events.map { event ->
                val updatedReminders = event.reminderList.map { reminder ->
                    if (reminder.reminderTime != 1440L){
                        // The calendar is updated before the new value is kept in memory; if this
                        // throws, the catch returns failure and nothing is written to the
                        // database.
                        CalendarSyncUtil.updateReminderTime(
                            context = appContext,
                            eventId = event.eventId,
                            reminderId = reminder.reminderId,
                            newTimeInMillis = reminderTime
                        )
                        CalendarEventData.ReminderTime(reminder.reminderId, reminderTime)
                    } else reminder
                }

                // The event object is changed in place and then returned, so updatedEvents holds
                // the same instances as events.
                event.reminderList = updatedReminders
                event
            }

            // Update events in database
            dao.insertEvents(updatedEvents)

            // Only the success key is set here, so callers reading the error key find it absent on
            // success.
            val outputData = Data.Builder()
                .putString("update_reminder_time_success_message","success")
                .build()

            Result.success(outputData)

        } catch (e: Exception) {
            val outputData = Data.Builder()
                .putString("update_reminder_time_error_message", e.message)
                .build()

            Result.failure(outputData)
        }
    }

    companion object
}
