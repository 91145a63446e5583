/*
 * Wraps the Android Calendar provider and AccountManager for one app-owned calendar. It checks
 * calendar permissions, creates the local account and its calendar, and inserts, updates and
 * deletes events and their alert reminders. Account name and type come from string resources, and
 * the calendar's owner is the current user's email from AppDelegate, so lookups and creation match
 * only the signed-in user's calendar. Setup must add the account before the calendar is looked up
 * or created, and event calls need the calendar id that returns. Most provider writes run in
 * suspend functions on Dispatchers.IO, and many later members just forward to earlier ones under
 * other names.
 */
package com.calvodex.sdp.ondemand.calendarsync.util

import android.Manifest
import android.accounts.Account
import android.accounts.AccountManager
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.CalendarContract
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.calvodex.sdp.ondemand.calendarsync.workmanager.worker.UpdateReminderTimeWorker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.calendarsync.modal.CalendarEventData
import com.calvodex.sdp.ondemand.utils.BaseActivity
import java.time.Instant
import java.time.ZoneId
import java.util.ArrayList
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Stateless singleton; its only field is the read-only projection shared by both calendar lookups.
 */
object CalendarSyncUtil {

    /**
     * Index 0 is _ID, which getCalendarId and getOrCreateCalendarId read with getLong(0).
     */
    private val calendarProjection: Array<String> = arrayOf(
        CalendarContract.Calendars._ID,                           // 0
        CalendarContract.Calendars.ACCOUNT_NAME,                  // 1
        CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,         // 2
        CalendarContract.Calendars.OWNER_ACCOUNT                  // 3
    )


    /**
     * Both READ_CALENDAR and WRITE_CALENDAR must be granted; if either is missing the result is
     * false.
     */
    fun hasCalendarPermissions(context: Context): Boolean {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED
        ) {
            return false
        } else {
            return true
        }
    }


    /**
     * Inserts one row into Events with the seven columns below; the eventLocation argument is
     * written to the DESCRIPTION column. The result is the new event id, taken from the last
     * segment of the returned URI, or null when insert returns null. For example, a URI ending in
     * /events/42 gives 42.
     */
    suspend fun createEvent(
        context: Context,
        calendarId: Long,
        title: String,
        eventLocation: String,
        startMillis: Long,
        endMillis: Long,
        timeZone: String,
        eventDisplayColor: Int
    ): Long? = withContext(Dispatchers.IO) {
        val values = ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.TITLE, title)
            put(CalendarContract.Events.DESCRIPTION, eventLocation)
            put(CalendarContract.Events.DTSTART, startMillis)
            put(CalendarContract.Events.DTEND, endMillis)
            put(CalendarContract.Events.EVENT_TIMEZONE, timeZone)
            put(CalendarContract.Events.EVENT_COLOR, eventDisplayColor)

        }
        val uri = context.contentResolver
            .insert(CalendarContract.Events.CONTENT_URI, values)
        // toLong throws NumberFormatException if the last segment is not numeric.
        uri?.lastPathSegment?.toLong()
    }

    /**
     * Overwrites all seven columns of event eventId with the values in calendarEventData,
     * including its calendar id. It returns the number of rows ContentResolver.update changed,
     * which is 0 when no event has that id.
     */
    suspend fun updateEvent(
        context: Context,
        calendarId: Long,
        eventId: Long,
        calendarEventData: CalendarEventData
    ) = withContext(Dispatchers.IO) {
        val values = ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.TITLE, calendarEventData.eventTitle)
            put(CalendarContract.Events.DESCRIPTION, calendarEventData.eventDescription)
            put(CalendarContract.Events.DTSTART, calendarEventData.startMillis)
            put(CalendarContract.Events.DTEND, calendarEventData.endMillis)
            put(CalendarContract.Events.EVENT_TIMEZONE, calendarEventData.eventTimeZone)
            put(CalendarContract.Events.EVENT_COLOR, calendarEventData.eventDisplayColor)
        }

        context.contentResolver.update(
            ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId),
            values, null, null)
    }


     /**
      * Attaches an alert-method reminder to eventId that fires the given number of minutes before
      * the event starts. It returns the new reminder id from the inserted URI, or null when the
      * insert returns null.
      */
     suspend fun addReminder(context: Context, eventId: Long, minutes: Long): Long? = withContext(Dispatchers.IO) {
         val values = ContentValues().apply {
            put(CalendarContract.Reminders.EVENT_ID, eventId)
            put(CalendarContract.Reminders.MINUTES, minutes)
            put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        }
        val uri = context.contentResolver
            .insert(CalendarContract.Reminders.CONTENT_URI, values)
        uri?.lastPathSegment?.toLong()
    }
    /**
     * Maps a stored reminder choice to minutes before the event: 0 gives 1440*3 = 4320, 1 gives
     * 7200, 2 gives 7*24*60 = 10080, and any other value, negatives included, gives 60. The L
     * suffixes make every branch a Long.
     */
    fun getReminderMinutes(value: Int) = when (value) {
        0 -> 1440 * 3L
        1 -> 1440 * 5L
        2 -> 7 * 24 * 60L
        else -> 60L
    }

    /**
     * Rewrites the event id, minutes and method of reminder row reminderId and returns the number
     * of rows changed.
     */
    suspend fun updateReminder(context: Context, eventId: Long, reminderId: Long, minutes: Long) = withContext(Dispatchers.IO) {
        val values = ContentValues().apply {
            put(CalendarContract.Reminders.EVENT_ID, eventId)
            put(CalendarContract.Reminders.MINUTES, minutes)
            put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        }
        context.contentResolver.update(
            ContentUris.withAppendedId(CalendarContract.Reminders.CONTENT_URI, reminderId),
            values, null, null)
    }


    fun getAccountType(context: Context): String {
        return context.getString(R.string.calendar_account_type)
    }

    /**
     * Looks up the calendar whose account name, account type and owner (the current user's email)
     * all match. It never creates one; it returns the first row's _ID, or -1 when the cursor is
     * null or has no rows.
     */
    fun getCalendarId(context: Context): Long {
        val accountType = getAccountType(context)
        // The query goes through the same sync-adapter URI that getOrCreateCalendarId uses to
        // insert, so both see the same account's calendars.
        val cursor = context.contentResolver.query(
            buildCalendarUri(
                CalendarContract.Calendars.CONTENT_URI,
                context.getString(R.string.calendar_account_name),
                accountType
            ),
            calendarProjection,
            "((${CalendarContract.Calendars.ACCOUNT_NAME} = ?) AND (${CalendarContract.Calendars.ACCOUNT_TYPE} = ?) AND (${CalendarContract.Calendars.OWNER_ACCOUNT} = ?))",
            arrayOf(
                context.getString(R.string.calendar_account_name),
                accountType,
                AppDelegate.getInstance().userDetails?.emailId.orEmpty()
            ),
            null
        )

        val calendarId = cursor?.use {
            // From its initial position before the first row, moveToNext lands on the first row;
            // later matching rows are ignored.
            if (it.count > 0 && it.moveToNext()) {
                it.getLong(0)
            } else
                null
        } ?: -1L

        return calendarId

    }

    /**
     * Runs the same lookup as getCalendarId; when no row matches, it creates the calendar under
     * the app account and saves the new id in the preference manager. Call it only after the
     * account exists (see setupCalendar).
     */
    fun getOrCreateCalendarId(context: Context): Long {

        val accountType = getAccountType(context)

        val cursor = context.contentResolver.query(
            buildCalendarUri(
                CalendarContract.Calendars.CONTENT_URI,
                context.getString(R.string.calendar_account_name),
                accountType
            ),
            calendarProjection,
            "((${CalendarContract.Calendars.ACCOUNT_NAME} = ?) AND (${CalendarContract.Calendars.ACCOUNT_TYPE} = ?) AND (${CalendarContract.Calendars.OWNER_ACCOUNT} = ?))",
            arrayOf(
                context.getString(R.string.calendar_account_name),
                accountType,
                AppDelegate.getInstance().userDetails?.emailId.orEmpty()
            ),
            null
        )

        // An existing calendar yields its id (or -1 if no row can be read); null means none exists yet.
        val calendarId = cursor?.use {
            if (it.count > 0) {
                if (it.moveToNext()) it.getLong(0) else -1L
            } else
                null
        }

        // A null here means either a null cursor or zero matching rows, and both cases lead to
        // creating the calendar.
        return calendarId ?: run {
            val values = ContentValues().apply {
                put(
                    CalendarContract.Calendars.ACCOUNT_NAME,
                    context.getString(R.string.calendar_account_name)
                )
                put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                put(
                    CalendarContract.Calendars.OWNER_ACCOUNT,
                    AppDelegate.getInstance().userDetails?.emailId.orEmpty()
                )
                put(CalendarContract.Calendars.NAME, context.getString(R.string.portal_display_name))
                put(CalendarContract.Calendars.CALENDAR_COLOR, 0x1E9811)
                put(
                    CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                    context.getString(R.string.portal_display_name)
                )
                put(
                    CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                    CalendarContract.Calendars.CAL_ACCESS_RESPOND
                )
                put(CalendarContract.Calendars.VISIBLE, 1)
                put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            }

            // Creating a calendar needs the sync-adapter URI with account name and type, because
            // the Calendar provider lets only a sync adapter insert calendars.
            val uri = context.contentResolver
                .insert(
                    buildCalendarUri(
                        CalendarContract.Calendars.CONTENT_URI,
                        context.getString(R.string.calendar_account_name),
                        accountType
                    ), values
                )

            // When insert returns null, the !! throws NullPointerException, so the caller gets an
            // exception rather than an id.
            val id = ContentUris.parseId(uri!!)
            // Only a newly created id is saved; when the calendar already exists, nothing is
            // written to preferences.
            AppDelegate.getInstance().preferenceManager.setCalendarId(id)
            id
        }
    }

    /**
     * Deletes the calendar row by id through the resolver of the given AppDelegate, which defaults
     * to the app instance, so no Context is needed. It returns the number of rows deleted.
     */
    suspend fun deleteCalendar(calendarId: Long, appDelegate: AppDelegate = AppDelegate.getInstance()): Int {
        return withContext(Dispatchers.IO) {
            val deleteUri = ContentUris.withAppendedId(
                CalendarContract.Calendars.CONTENT_URI, calendarId
            )
            appDelegate.contentResolver.delete(deleteUri, null, null)
        }
    }

    /**
     * Queries on the caller's dispatcher for this calendar's events under the app account name and
     * type. Only when at least one exists does it delete, on IO, every event with this calendar
     * id; that delete filters by calendar id alone.
     */
    suspend fun deleteAllTheEventsInCalendar(calendarId: Long, context: Context) {
        val eventsCursor = context.contentResolver.query(
            CalendarContract.Events.CONTENT_URI,
            arrayOf(CalendarContract.Events._ID),
            "${CalendarContract.Events.CALENDAR_ID} = ? AND ${CalendarContract.Events.ACCOUNT_NAME} = ? AND ${CalendarContract.Events.ACCOUNT_TYPE} = ?",
            arrayOf(
                calendarId.toString(),
                context.getString(R.string.calendar_account_name),
                getAccountType(context)
            ),
            null
        )
        eventsCursor?.use {
            if (it.count > 0) {
                withContext(Dispatchers.IO) {
                    context.contentResolver.delete(
                        CalendarContract.Events.CONTENT_URI,
                        "${CalendarContract.Events.CALENDAR_ID} = ?",
                        arrayOf(calendarId.toString())
                    )
                }
            }
        }

    }

    /**
     * Allow launches one request for READ and WRITE together through the caller's launcher, whose
     * registered callback gets the result. Deny has a null listener, so it only closes the dialog.
     */
    fun showCalendarPermissionDialog(context: BaseActivity, activityResultLauncher: ActivityResultLauncher<Array<String>>) {
        MaterialAlertDialogBuilder(context, R.style.AppMaterialAlertDialogTheme)
            .setTitle(context.getString(R.string.calendar_permission_title))
            .setMessage(context.getString(R.string.calendar_permission_message))
            .setPositiveButton(context.getString(R.string.calendar_permission_allow)) { _, _ ->
                activityResultLauncher.launch(
                    arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                )
            }
            .setNegativeButton(context.getString(R.string.calendar_permission_deny), null)
            .show()
    }



    /**
     * True when AccountManager holds an account of the app's type whose name equals the configured
     * account name. find is used only for the side effect in its lambda, and its result is
     * discarded.
     */
    fun hasCalendarAccount(context: Context): Boolean {
        var accountExists = false
        val accountName = context.getString(R.string.calendar_account_name)
        val accountManager: AccountManager =
            context.getSystemService(Context.ACCOUNT_SERVICE) as AccountManager

        val accounts: Array<Account> =
            accountManager.getAccountsByType(getAccountType(context))
        accounts.find {
            if (it.name == accountName) {
                accountExists = true
                return@find true
            }
            false
        }

        return accountExists
    }

    /**
     * Adds the app account with no password and no user data. addAccountExplicitly returns false
     * when the account already exists, so automatic calendar sync is turned on only on a fresh
     * add. A manual, expedited sync is requested on every call.
     */
    fun addCalendarAccount(context: Context) {
        val extras = Bundle()
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true)
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true)

        val account = Account(
            context.getString(R.string.calendar_account_name),
            getAccountType(context)
        )

        val accountManager = context.getSystemService(Context.ACCOUNT_SERVICE) as AccountManager
        if (accountManager.addAccountExplicitly(account, null, null)) {
            ContentResolver.setSyncAutomatically(account, CalendarContract.AUTHORITY, true)
        }
        ContentResolver.requestSync(account, CalendarContract.AUTHORITY, extras)
    }

    /**
     * Appends caller_is_syncadapter=true together with the account name and type. The provider
     * expects those two parameters whenever the sync-adapter flag is set.
     */
    fun buildCalendarUri(uri: Uri, accountName: String, accountType: String): Uri =
        uri.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
            .build()

    /**
     * Fills the calendar_event_title format string with portalDisplayName, displayId and subject
     * in that order, so its placeholders must take three values.
     */
    fun buildEventTitle(
        context: Context,
        portalDisplayName: String,
        displayId: String, subject: String
    ) = context.getString(R.string.calendar_event_title)
        .format(portalDisplayName, displayId, subject)

    /**
     * Deletes a single event by id and returns the number of rows removed: 1, or 0 when the id is
     * gone.
     */
    suspend fun removeEvent(context: Context, eventId: Long): Int {
        return withContext(Dispatchers.IO) {
            val deleteEventUri = ContentUris.withAppendedId(
                CalendarContract.Events.CONTENT_URI,
                eventId
            )
            context.contentResolver.delete(deleteEventUri, null, null)
        }
    }

    /**
     * Builds the IN list from each element's toString, joined by ", ". For example, ids [3, 7]
     * give "_id IN (3, 7)". No selection args are passed, and the total number of rows deleted is
     * returned.
     */
    suspend fun removeBulkEvents(context: Context, eventList: ArrayList<*>): Int {
        return withContext(Dispatchers.IO) {
            context.contentResolver.delete(
                CalendarContract.Events.CONTENT_URI,
                "${CalendarContract.Events._ID} IN (${eventList.joinToString()})",
                null
            )
        }
    }


    /**
     * Returns local midnight of the day that contains millis. The date comes from the system
     * default zone, and Calendar.getInstance uses the same default zone. For example, 15:30 local
     * time gives 00:00:00.000 of that same day.
     */
    fun getStartOfDayMillis(millis: Long): Long =
        Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).let { zoneDate ->
            val year = zoneDate.year
            val monthOfYear = zoneDate.monthValue
            val dayOfMonth = zoneDate.dayOfMonth
            // Calendar.MONTH counts from zero while monthValue counts from one, so monthValue 3 is
            // set as 2.
            with(Calendar.getInstance()) {
                set(Calendar.YEAR, year)
                set(Calendar.MONTH, monthOfYear - 1)
                set(Calendar.DAY_OF_MONTH, dayOfMonth)
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
                timeInMillis
            }
        }

    // The names below are the forms the callers use (the sync workers, settings and the request
    // screens); each one is the member above that does the work.

    fun hasCalendarPermission(context: Context): Boolean = hasCalendarPermissions(context)

    fun hasAllPermissionsGranted(context: Context): Boolean = hasCalendarPermissions(context)

    /** Sync counts as on only while it is enabled in the settings and the permissions stand. */
    fun isCalendarSyncEnabled(context: Context): Boolean =
        (context.applicationContext as AppDelegate).shouldSyncCalendar() && hasCalendarPermissions(context)

    /** The app's calendar, or -1 when it does not exist. */
    fun getLocalCalendarId(context: Context): Long = getCalendarId(context)

    /** The app's calendar, created (with its account) when missing; -1 when that fails. */
    fun getSyncCalendarId(context: Context): Long = getOrCreateCalendarId(context)

    /**
     * Forwards to deleteAllTheEventsInCalendar, including its check for existing events before
     * deleting.
     */
    suspend fun deleteAllEvents(calendarId: Long, context: Context) =
        deleteAllTheEventsInCalendar(calendarId, context)

    /** Tells calendar apps that the events changed, so they redraw. */
    fun notifyCalendarChanged(context: Context) {
        context.contentResolver.notifyChange(CalendarContract.Events.CONTENT_URI, null)
    }

    /**
     * Both insert names forward to createEvent, so the description argument lands in DESCRIPTION
     * and the result is the new event id or null.
     */
    suspend fun insertEvent(
        context: Context,
        calendarId: Long,
        title: String,
        description: String,
        startMillis: Long,
        endMillis: Long,
        timeZone: String,
        eventDisplayColor: Int
    ): Long? = createEvent(context, calendarId, title, description, startMillis, endMillis, timeZone, eventDisplayColor)

    suspend fun insertCalendarEvent(
        context: Context,
        calendarId: Long,
        title: String,
        description: String,
        startMillis: Long,
        endMillis: Long,
        timeZone: String,
        eventDisplayColor: Int
    ): Long? = createEvent(context, calendarId, title, description, startMillis, endMillis, timeZone, eventDisplayColor)

    suspend fun updateCalendarEvent(application: Context, calendarId: Long, eventId: Long, event: CalendarEventData) =
        updateEvent(application, calendarId, eventId, event)

    suspend fun insertReminder(context: Context, eventId: Long, minutes: Long): Long? =
        addReminder(context, eventId, minutes)

    /** Moves an event's reminder to [newTimeInMillis] (minutes before the event, as stored). */
    suspend fun updateReminderTime(context: Context, eventId: Long, reminderId: Long, newTimeInMillis: Long) =
        updateReminder(context, eventId, reminderId, newTimeInMillis)

    /** The reminder choice as minutes before the event (see getReminderMinutes). */
    fun getReminderMillis(value: Int): Long = getReminderMinutes(value)

    /**
     * Like getReminderMillis, these return getReminderMinutes' value unchanged; for example, 1
     * gives 7200.
     */
    fun getReminderTimeMillis(value: Int): Long = getReminderMinutes(value)

    fun getReminderTime(value: Int): Long = getReminderMinutes(value)

    /** An event runs from the start of its due day to the due-by time. */
    fun getStartMillis(dueByMillis: Long): Long = getStartOfDayMillis(dueByMillis)

    fun getEndMillis(dueByMillis: Long): Long = getStartOfDayMillis(dueByMillis)

    fun getEventStartTime(dueByMillis: Long): Long = getStartOfDayMillis(dueByMillis)

    fun getDueTimeMillis(dueByMillis: Long): Long = getStartOfDayMillis(dueByMillis)

    /**
     * Both title names forward to buildEventTitle with the same argument order.
     */
    fun getEventTitle(context: Context, portalDisplayName: String, displayId: String, subject: String) =
        buildEventTitle(context, portalDisplayName, displayId, subject)

    fun buildCalendarTitle(context: Context, portalDisplayName: String, displayId: String, subject: String) =
        buildEventTitle(context, portalDisplayName, displayId, subject)

    /**
     * The single-id delete names here forward to removeEvent, and the list names forward to
     * removeBulkEvents, so each returns a count of deleted rows.
     */
    suspend fun deleteEvent(context: Context, eventId: Long): Int = removeEvent(context, eventId)

    suspend fun deleteEvents(context: Context, eventIds: ArrayList<*>): Int = removeBulkEvents(context, eventIds)

    suspend fun deleteCalendarEvent(context: Context, eventId: Long): Int = removeEvent(context, eventId)

    suspend fun removeCalendarEvent(context: Context, eventId: Long): Int = removeEvent(context, eventId)

    suspend fun deleteEventsInBulk(context: Context, eventIds: ArrayList<*>): Int = removeBulkEvents(context, eventIds)

    suspend fun deleteOngoingRequestEvent(context: Context, eventId: Long): Int = removeEvent(context, eventId)

    suspend fun deleteOngoingCalendarRequestEventsInBatch(context: Context, eventIds: ArrayList<*>): Int =
        removeBulkEvents(context, eventIds)

    /** Makes sure the local account and its calendar exist before an event is added or removed. */
    fun setupCalendar(context: Context) {
        // The account comes first because the calendar is created under its name and type. The
        // check avoids adding it again and requesting another sync when it already exists.
        if (!hasCalendarAccount(context)) {
            addCalendarAccount(context)
        }
        // The returned id is discarded; the call runs for its side effect of creating the calendar
        // and saving its id when none exists.
        getOrCreateCalendarId(context)
    }

    fun prepareCalendarSync(context: Context) = setupCalendar(context)

    fun showPermissionRationaleDialog(
        context: BaseActivity,
        activityResultLauncher: ActivityResultLauncher<Array<String>>
    ) = showCalendarPermissionDialog(context, activityResultLauncher)

    /**
     * Moves the reminders of the synced events to the reminder time now set; runs as the unique
     * work "update_reminder_time_unique_tag", replacing a pending one.
     */
    fun scheduleEventReminders(context: Context) {
        // With REPLACE, any pending or running work under this name is cancelled and replaced, so
        // repeated calls leave a single job.
        WorkManager.getInstance(context).enqueueUniqueWork(
            "update_reminder_time_unique_tag",
            ExistingWorkPolicy.REPLACE,
            OneTimeWorkRequest.Builder(UpdateReminderTimeWorker::class.java).build()
        )
    }

    /**
     * Removes the calendar events synced for the request and then their rows in the sync table;
     * a request with no synced event is left as it is.
     */
    suspend fun deleteEventAndDeleteDBEntry(context: Context, requestId: String) {
        // The !! throws if DatabaseManager returns no database.
        val dao = com.calvodex.sdp.ondemand.database.DatabaseManager.getDatabase(context)!!.syncCalendarRequestEventDao
        // A null result is treated as an empty list, and then nothing is deleted from the
        // provider.
        val events = dao.updateEvents(listOf(requestId)).orEmpty()
        // Events are removed one at a time in order. If a delete throws, the rows below are not
        // deleted, so the table still lists the events. Returned counts are ignored, so an event
        // already gone from the calendar still has its row removed.
        events.forEach { removeEvent(context, it.eventId) }
        dao.deleteEvents(events)
    }
}
