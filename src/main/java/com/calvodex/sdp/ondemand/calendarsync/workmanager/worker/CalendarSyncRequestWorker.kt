/*
 * Mirrors a technician's open requests that have a due-by time into a device calendar as events
 * with reminders, and keeps a database table of those events in step with the calendar. doWork
 * records the last and next sync times and checks calendar permission. It then reconciles the
 * stored events with the local calendar, fetches the portal list and hands off to
 * syncEventsToCalendar. For each portal, that method either builds events from scratch or pages
 * through requests, matching them to stored events by request id to update, create or delete them.
 * Network calls are blocking RxJava gets inside suspend functions, and any exception ends in a
 * toast plus failure output data.
 */
package com.calvodex.sdp.ondemand.calendarsync.workmanager.worker

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.ApiUtil
import com.calvodex.sdp.ondemand.apiservice.OAuthTokenGetter
import com.calvodex.sdp.ondemand.calendarsync.modal.CalendarEventData
import com.calvodex.sdp.ondemand.calendarsync.util.CalendarSyncRequestUtil
import com.calvodex.sdp.ondemand.calendarsync.util.CalendarSyncUtil
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.portals.buildListInfoJson
import com.calvodex.sdp.ondemand.portals.model.PortalsListResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.ErrorHandler
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import java.time.ZoneId
import java.util.Calendar
import java.util.concurrent.CancellationException

/**
 * Runs as a CoroutineWorker; the context is used for calendar provider calls, string resources and
 * toasts.
 */
class CalendarSyncRequestWorker(
    internal val context: Context,
    workerParameters: WorkerParameters,
) :
    CoroutineWorker(context, workerParameters) {

    private val apiService: ApiService by lazy { ApiUtil.getApiService() }

    /**
     * Resolved on first use, which happens inside doWork's try block, so a null instance ends as a
     * failure result rather than an uncaught crash.
     */
    private val databaseManager: DatabaseManager by lazy { DatabaseManager.getInstance(context)!! }

    override suspend fun doWork(): Result {
        // Cleared first so that any failure below leaves the flag false; only syncEventsToCalendar
        // sets it back to true.
        AppDelegate.getInstance().preferenceManager.isEventsSyncedSuccessfully = false
        val calendar = Calendar.getInstance()
        val dateFormat = PermissionHandler.dateFormatter
        // The last sync time is the start of this run and is stored even if the run later fails.
        val lastSyncTime = dateFormat.format(calendar.time)
        AppDelegate.getInstance().preferenceManager.calendarEventsLastSyncTime = lastSyncTime ?: ""
        // A missing or non-Int sync_frequency reads as 0.
        val syncEventValue = (inputData.keyValueMap["sync_frequency"] as? Int) ?: 0
        // When both frequencies are 0 the next sync time is blanked; when only the input value is
        // 0 but calendarSyncFrequency2 is not, the stored next sync time is left as it was.
        val shouldSetManualNextSync = syncEventValue == 0 && AppDelegate.getInstance().calendarSyncFrequency2 == 0
        if (shouldSetManualNextSync) {
            AppDelegate.getInstance().preferenceManager.syncEventsNextSyncTime = ""
        } else if (syncEventValue != 0) {
            // Example: frequency 3 maps to 7 days, so a run at Monday 10:00 stores the following
            // Monday 10:00 as the next sync time.
            calendar.add(Calendar.DAY_OF_YEAR, syncEventValue.toAutoSyncDays())
            AppDelegate.getInstance().preferenceManager.syncEventsNextSyncTime =
                dateFormat.format(calendar.time) ?: ""
        }
        try {
            // Only an explicit false stops the run; the thrown message reaches the user through
            // the catch block's toast and failure data.
            if (CalendarSyncUtil.hasCalendarPermission(context) == false) {
                throw Exception(context.getString(R.string.calendar_sync_permission_not_granted))
            }
            val syncedEvents: List<CalendarEventData> =
                databaseManager.syncCalendarRequestEventDao.getAllEvents().orEmpty()
            // Copied into a mutable list so it can be cleared below without touching the list
            // returned by the DAO.
            val syncEventsArrayList = ArrayList(syncedEvents)
            val localCalendarId = CalendarSyncUtil.getLocalCalendarId(context)
            // With nothing stored, every event in the local calendar is deleted so the calendar
            // holds no events the database does not track.
            if (syncEventsArrayList.isNullOrEmpty()) {
                if (localCalendarId != -1L) {
                    CalendarSyncUtil.deleteAllEvents(localCalendarId, context)
                }
            } else if (localCalendarId == -1L) {
                // The local calendar is gone, so the stored events are dropped as well
                syncEventsArrayList.clear()
                // The original list still holds the events after the copy is cleared, so they are
                // deleted from the calendar and the database, and every portal then starts from
                // the create path.
                removeEvents(syncedEvents)
            }
            val portalsPayload = buildListInfoJson()
            val token = OAuthTokenGetter.getToken(context)
            val portalsResponse = apiService.getPortalsList(inputData = portalsPayload, oAuthToken = token).blockingGet()
            val portals = portalsResponse.portals
            // Without portals, the remaining stored events are deleted before the run fails.
            return if (!portals.isNullOrEmpty()) {
                syncEventsToCalendar(portals, syncEventsArrayList)
            } else {
                removeEvents(syncEventsArrayList)
                throw Exception(context.getString(R.string.no_portals_assigned))
            }
        } catch (e: Exception) {
            // RxJava's blockingGet wraps checked exceptions in a RuntimeException, so its cause is
            // unwrapped for error resolution; a RuntimeException with no cause is used as is.
            val actualException = (e as? RuntimeException)?.cause ?: e
            val (error, isAccessTokenException) = ErrorHandler.resolveError(context, actualException)
            // Cancellation still returns a failure result but shows no toast.
            if (e !is CancellationException) {
                // Toasts must be shown from the main thread, and the worker does not run on it.
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(context, error, Toast.LENGTH_LONG).show()
                }
            }
            // The error text and whether it is an access-token error are passed out so an observer
            // of the work can show the message or log the user out.
            val data = Data.Builder().putString("worker_sync_events_error", error)
                .putBoolean("worker_sync_events_log_out", isAccessTokenException).build()
            return Result.failure(data)
        }
    }

    /**
     * Maps a frequency code to days: 2 gives 2 days, 3 gives 7 days, and every other value,
     * including 1, gives 1 day.
     */
    private fun Int.toAutoSyncDays() =
        when (this) {
            2 -> 2
            3 -> 7
            else -> 1
        }

    /**
     * Processes portals one by one; an exception in any portal propagates to doWork's catch, so
     * changes already made for earlier portals stay while the run still counts as failed.
     */
    private suspend fun syncEventsToCalendar(
        portals: List<PortalsListResponse.Portal>,
        syncEventsArrayList: ArrayList<CalendarEventData>,
    ): Result {
        CalendarSyncUtil.notifyCalendarChanged(context)
        val syncCalendarId = CalendarSyncUtil.getSyncCalendarId(context)
        // A missing sync calendar fails the run before any portal is touched.
        if (syncCalendarId == -1L) throw Exception(context.getString(R.string.calendar_not_found))
        portals.forEach { portal ->
            val syncEventsForThisPortal = arrayListOf<CalendarEventData>()
            // Picks out the stored events that belong to this portal by portal id.
            syncEventsArrayList.forEach { event ->
                if (event.portalId == portal.id) {
                    syncEventsForThisPortal.add(event)
                }
            }
            val token = OAuthTokenGetter.getToken(context)
            val userDetailsResponse =
                apiService.getCurrentUserDetails(portalId = portal.name, oAuthToken = token).blockingGet()
            val userDetails = userDetailsResponse.userDetails
            val isTechnician = userDetails.isTechnician
            // Header tabs are fetched only for technicians; for other users the tab list is null,
            // so the request tab counts as hidden.
            val portalsHeaderTabs = if (isTechnician.not()) null else {
                val tabsJson =
                    Gson().toJson(mapOf("list_info" to mapOf("start_index" to 1, "row_count" to 100)))
                val headerTabsResponse = apiService.getPortalHeaderTabs(
                    portalDomainName = portal.name,
                    payload = tabsJson,
                    token = OAuthTokenGetter.getToken(context)
                ).blockingGet()
                headerTabsResponse.headerTabs
            }
            val requestItemVisible =
                !portalsHeaderTabs.isNullOrEmpty() && portalsHeaderTabs.any { it.name == "request" }
            if (isTechnician && requestItemVisible) {
                val technicianId = userDetails.id
                // With no stored events for this portal, every matching request becomes a new
                // event; otherwise requests are matched against the stored ones.
                if (syncEventsForThisPortal.isEmpty()) {
                    createEventsForThisPortal(syncCalendarId, portal, technicianId)
                } else {
                    performEventsOperationForThisPortal(
                        syncCalendarId, portal, syncEventsForThisPortal, technicianId
                    )
                }
            } else {
                // Events of portals where the user is not a technician or cannot see the request
                // tab are deleted.
                removeEvents(syncEventsForThisPortal)
            }
        }
        // Set only after every portal has been processed without an exception.
        AppDelegate.getInstance().preferenceManager.isEventsSyncedSuccessfully = true
        val data = Data.Builder().putString("worker_sync_events_success", "success").build()
        Handler(
            Looper.getMainLooper()
        ).post { CalendarSyncUtil.notifyCalendarChanged(context) }
        return Result.success(data)
    }

    /**
     * Pages through the request search 100 rows at a time, adding an event for each request that
     * passes shouldSync and has a due-by time.
     */
    private suspend fun createEventsForThisPortal(
        calendarId: Long,
        portal: PortalsListResponse.Portal,
        technicianId: String,
    ) {
        val newSyncedEventsForAPortal = arrayListOf<CalendarEventData>()
        var startIndex = 0
        while (true) {
            // startIndex counts requests already read and the API index is 1-based; after a first
            // page of 100 requests, the next call asks for start_index 101.
            val updatePayload = buildRequestListPayload(startIndex + 1, technicianId)
            val token = OAuthTokenGetter.getToken(context)
            val requestListResponse = apiService.searchRequests(
                portalId = portal.name,
                requestData = updatePayload,
                oAuthToken = token
            ).blockingGet()
            startIndex += requestListResponse.requests.size
            // A missing list info counts as no more rows, which ends the loop.
            val hasMoreRequests = requestListResponse.listInfo?.hasMoreRows == true
            requestListResponse.requests.forEach { request ->
                val shouldSync = CalendarSyncRequestUtil.shouldSync(technicianId, request)
                if (shouldSync) {
                    val newEvent: CalendarEventData? =
                        createCalendarEvent(calendarId, portal, request)
                    // A null result means the request had no usable due-by time or the calendar
                    // insert returned no id, and the request is skipped.
                    if (newEvent != null) newSyncedEventsForAPortal.add(newEvent)
                }
            }
            if (newSyncedEventsForAPortal.isNullOrEmpty().not()) {
                databaseManager.syncCalendarRequestEventDao.insertEvents(newSyncedEventsForAPortal)
            }
            CalendarSyncUtil.notifyCalendarChanged(context)
            if (hasMoreRequests.not()) break
        }
    }

    // Request list query for the technician's open requests that have a due-by time
    private fun buildRequestListPayload(startIndex: Int, technicianId: String): String {
        // Requests whose status is in progress with the timer not stopped, nested as a child of
        // the technician condition.
        val statusCriteria = mapOf(
            "condition" to "eq",
            "field" to "status.in_progress",
            "children" to arrayOf(
                mapOf(
                    "condition" to "eq", "field" to "status.stop_timer", "logical_operator" to "and", "value" to false
                )
            ),
            "logical_operator" to "and",
            "value" to true,
        )
        val technicianCondition = mapOf(
            "condition" to "eq", "field" to "technician", "children" to arrayOf(statusCriteria), "value" to technicianId,
        )
        // Excludes requests without a due-by time; the null value must appear in the JSON.
        val dueByCondition = mapOf(
            "condition" to "neq", "field" to "due_by_time", "value" to null, "logical_operator" to "and",
        )
        val searchCriteria = arrayOf(technicianCondition, dueByCondition)
        // start_index is 1-based and row_count matches the page size the callers step through.
        val requestListInfoMap = mapOf(
            "fields_required" to arrayOf(
                "subject",
                "description",
                "status",
                "technician",
                "due_by_time",
                "display_key",
                "is_service_request",
            ),
            "start_index" to startIndex,
            "filter_by" to mapOf("internal_name" to "sdp.requests.viewrequest.myopenrequests"),
            "search_criteria" to searchCriteria,
            "row_count" to 100,
            "get_total_count" to true,
        )
        val finalPayload = mapOf("list_info" to requestListInfoMap)
        // serializeNulls keeps the "value": null entry of the due-by condition, which Gson drops
        // from maps by default.
        return GsonBuilder().serializeNulls().create().toJson(finalPayload)
    }

    /**
     * Pages through the same search as the create path and reconciles its results with this
     * portal's stored events.
     */
    private suspend fun performEventsOperationForThisPortal(
        calendarId: Long,
        portal: PortalsListResponse.Portal,
        syncedEventsForAPortal: ArrayList<CalendarEventData>,
        technicianId: String,
    ) {
        // Working copy from which matched events are removed; what is left after the last page are
        // stored events whose requests were no longer returned.
        val syncedEventsForAPortalArrayList = ArrayList(syncedEventsForAPortal)
        val calendarEventDataArrayList = arrayListOf<CalendarEventData>()
        val removeEvents = arrayListOf<CalendarEventData>()
        var startIndex = 0
        while (true) {
            val updatePayload = buildRequestListPayload(startIndex + 1, technicianId)
            val token = OAuthTokenGetter.getToken(context)
            val requestListResponse = apiService.searchRequests(
                portalId = portal.name,
                requestData = updatePayload,
                oAuthToken = token,
            ).blockingGet()
            startIndex += requestListResponse.requests.size
            val hasMoreRequests = requestListResponse.listInfo?.hasMoreRows == true
            requestListResponse.requests.forEach { request ->
                val saveEvent = syncedEventsForAPortalArrayList.find {
                    it.requestId == request.id
                }
                // Unmatched requests go through the same shouldSync check as in
                // createEventsForThisPortal.
                if (saveEvent == null) {
                    val shouldSync = CalendarSyncRequestUtil.shouldSync(technicianId, request)
                    if (shouldSync) {
                        val newEvent: CalendarEventData? =
                            createCalendarEvent(calendarId, portal, request)
                        if (newEvent != null) calendarEventDataArrayList.add(newEvent)
                    }
                } else {
                    // A null result means the event is unchanged or the request lost its due-by
                    // time; either way the stored event is kept and not deleted.
                    val updatedCalendarEvent: CalendarEventData? =
                        updateCalendarEvent(calendarId, portal.displayName, saveEvent, request)
                    if (updatedCalendarEvent != null) calendarEventDataArrayList.add(
                        updatedCalendarEvent
                    )
                    syncedEventsForAPortalArrayList.remove(saveEvent)
                }
            }
            // With more pages to come, only a calendar change notification is sent; deletions and
            // database writes wait for the last page.
            if (hasMoreRequests) {
                CalendarSyncUtil.notifyCalendarChanged(context)
            } else {
                // Saved events whose requests were not returned any more are removed
                if (syncedEventsForAPortalArrayList.isNullOrEmpty().not()) {
                    removeEvents.addAll(syncedEventsForAPortalArrayList)
                    // The list named removeEvents is passed to the removeEvents method.
                    removeEvents(removeEvents)
                }
                if (calendarEventDataArrayList.isNullOrEmpty().not()) {
                    // Both newly created and updated events are written through insertEvents.
                    databaseManager.syncCalendarRequestEventDao.insertEvents(calendarEventDataArrayList)
                }
                CalendarSyncUtil.notifyCalendarChanged(context)
                break
            }
        }
    }

    /**
     * Inserts a calendar event and its reminders for one request and returns the record to store,
     * or null when the due-by time is missing or the insert returns no id.
     */
    private suspend fun createCalendarEvent(
        calendarId: Long,
        portal: PortalsListResponse.Portal,
        request: RequestListResponse.Request,
    ): CalendarEventData? {
        val eventReminderTime = AppDelegate.getInstance().eventReminderTime2
        val reminderTime = CalendarSyncUtil.getReminderMillis(eventReminderTime)
        val dueByTime = request.dueByTime ?: return null
        val dueByTimeMillis = dueByTime.value ?: return null
        val dueByTimeEpoch = dueByTimeMillis.toLong()
        val requestTitle = request.subject ?: context.getString(R.string.no_subject)
        val eventTitle = CalendarSyncUtil.buildEventTitle(
            context,
            portal.displayName,
            request.displayKey?.displayValue.orEmpty(),
            requestTitle,
        )
        // Link to the request's details page, placed into the event description through the format
        // string.
        val requestDetailLink =
            "${AppDelegate.getInstance().domainUrl}/app/${portal.name}/ui/requests/${request.id}/details"
        val eventDescription = context.getString(R.string.event_description).format(requestDetailLink)
        val isServiceRequest = request.isServiceRequest
        val eventColor = CalendarSyncRequestUtil.getEventColor(context, isServiceRequest)
        // The value from getEndMillis goes into the start-time position of the event and its
        // record, with the due-by time as the end; updateCalendarEvent compares later due-by times
        // against that stored end.
        val endMillis = CalendarSyncUtil.getEndMillis(dueByTimeEpoch)
        val timeZone = ZoneId.systemDefault().id
        val eventId = CalendarSyncUtil.insertEvent(
            context, calendarId,
            eventTitle, eventDescription, endMillis,
            dueByTimeEpoch, timeZone, eventColor,
        )
        if (eventId == null) return null
        // A one-day (1440 minutes) reminder plus the user's configured reminder
        val reminderTImes = listOf(1440L, reminderTime)
        val reminderList = arrayListOf<CalendarEventData.ReminderTime>()
        for (minutes in reminderTImes) {
            // A reminder whose insert returns no id is left out, and the event is still returned
            // with the reminders that were inserted.
            val reminderId = CalendarSyncUtil.insertReminder(context, eventId, minutes) ?: continue
            val reminderTimeEvent = CalendarEventData.ReminderTime(reminderId, minutes)
            reminderList.add(reminderTimeEvent)
        }
        return CalendarEventData(
            eventId, request.id,
            portal.id, portal.displayName,
            request.displayKey?.displayValue.orEmpty(),
            eventTitle, requestTitle, eventDescription, isServiceRequest, eventColor, endMillis,
            dueByTimeEpoch, timeZone, reminderList
        )
    }

    /**
     * Returns null when the request has no due-by time or hasEventChanged reports no difference;
     * otherwise it rewrites the calendar event and returns the new record for the caller to store.
     */
    private suspend fun updateCalendarEvent(
        calendarId: Long,
        friendlyName: String,
        saveEvent: CalendarEventData,
        request: RequestListResponse.Request,
    ): CalendarEventData? {
        val eventReminderTime = AppDelegate.getInstance().eventReminderTime2
        val reminderTimeMills = CalendarSyncUtil.getReminderMillis(eventReminderTime)
        val dueByTime = request.dueByTime ?: return null
        val dueByTimeMillis = dueByTime.value ?: return null
        val dueByTimeNow = dueByTimeMillis.toLong()
        val isServiceRequest = request.isServiceRequest
        val eventColor = CalendarSyncRequestUtil.getEventColor(context, isServiceRequest)
        if (
            CalendarSyncRequestUtil.hasEventChanged(
                dueByTimeNow,
                eventColor,
                request,
                saveEvent,
                reminderTimeMills,
            ).not()
        ) return null
        var startMillis = saveEvent.startMillis
        // Only a moved due-by time recomputes the start; otherwise the stored start is kept.
        if (dueByTimeNow != saveEvent.endMillis) {
            startMillis = CalendarSyncUtil.getEndMillis(dueByTimeNow)
        }
        val endMillis = dueByTimeNow
        var timeZone = saveEvent.eventTimeZone
        // The stored time zone is kept unless the due-by time moved, in which case the device's
        // current zone is used.
        if (dueByTimeNow != saveEvent.endMillis) {
            timeZone = ZoneId.systemDefault().id
        }
        // The event takes the portal's current display name.
        val portalDisplayName = friendlyName.takeUnless {
            saveEvent.portalDisplayName != friendlyName
        } ?: friendlyName
        val requestTitle = request.subject ?: context.getString(R.string.no_subject)
        // The title is rebuilt only when the subject changed; with the same subject the stored
        // title is kept, even under a new portal name.
        val eventTitle = if (request.subject != saveEvent.subject) {
            null
        } else {
            saveEvent.eventTitle
        } ?: CalendarSyncUtil.buildEventTitle(
            context,
            portalDisplayName,
            request.displayKey?.displayValue.orEmpty(),
            requestTitle,
        )
        // The configured reminder is the one that is not the one-day (1440 minutes) reminder
        val savTime = saveEvent.reminderList.find {
            it.reminderTime != 1440L
        }?.reminderTime ?: reminderTimeMills
        // The stored reminders are reused when the configured time is unchanged; otherwise the
        // configured reminders are rewritten in the calendar.
        val reminderList = if (reminderTimeMills == savTime) {
            saveEvent.reminderList
        } else {
            null
        } ?: getUpdatedReminderList(
            saveEvent.eventId, reminderTimeMills,
            saveEvent.reminderList
        )
        val updatedCalendarEvent = CalendarEventData(
            saveEvent.eventId,
            saveEvent.requestId,
            saveEvent.portalId,
            portalDisplayName,
            saveEvent.requestDisplayId,
            eventTitle,
            requestTitle,
            saveEvent.eventDescription,
            isServiceRequest,
            eventColor,
            startMillis,
            endMillis,
            timeZone,
            reminderList,
        )
        // The calendar entry is updated under the same event id, so the stored record and the
        // calendar stay linked.
        CalendarSyncUtil.updateEvent(context, calendarId, saveEvent.eventId, updatedCalendarEvent)
        return updatedCalendarEvent
    }

    /**
     * Rewrites each reminder other than the one-day reminder to the new time and keeps its id; for
     * example, stored [1440, 30] with a new time of 60 becomes [1440, 60] with the same reminder
     * ids.
     */
    private suspend fun getUpdatedReminderList(
        eventId: Long,
        reminderTimeMills: Long,
        reminderList: List<CalendarEventData.ReminderTime>,
    ): ArrayList<CalendarEventData.ReminderTime> {
        val updatedReminderList = arrayListOf<CalendarEventData.ReminderTime>()
        reminderList.forEach { reminderTime ->
            val minutes = reminderTime.reminderTime
            if (minutes != 1440L) {
                CalendarSyncUtil.updateReminder(
                    context,
                    eventId,
                    reminderTime.reminderId,
                    reminderTimeMills
                )
                val reminderTimeEvent = CalendarEventData.ReminderTime(
                    reminderTime.reminderId,
                    reminderTimeMills,
                )
                updatedReminderList.add(reminderTimeEvent)
            } else {
                updatedReminderList.add(reminderTime)
            }
        }
        return updatedReminderList
    }

    /**
     * Deletes the events from the calendar first and then their rows from the database; a null or
     * empty list does nothing.
     */
    private suspend fun removeEvents(syncedEventsForAPortal: List<CalendarEventData>?) {
        if (syncedEventsForAPortal.isNullOrEmpty()) return
        val eventIdList = arrayListOf<Long>()
        syncedEventsForAPortal.forEach {
            eventIdList.add(it.eventId)
        }
        // A single event uses deleteEvent; two or more go to deleteEvents in one call.
        if (eventIdList.size != 1) {
            CalendarSyncUtil.deleteEvents(context, eventIdList)
        } else {
            CalendarSyncUtil.deleteEvent(context, eventIdList[0])
        }
        databaseManager.syncCalendarRequestEventDao.deleteEvents(syncedEventsForAPortal)
    }

    companion object
}
