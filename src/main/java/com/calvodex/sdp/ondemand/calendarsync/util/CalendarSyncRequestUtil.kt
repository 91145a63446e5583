/*
 * Helpers that decide whether a request should get a calendar event and that rebuild a stored
 * event once it no longer matches its request. buildEventData first asks hasEventChanged about
 * subject, kind, color, end time and reminder setting. Only on a difference does it recompute
 * start, end, zone, portal name and title, keeping the stored ids, description and reminders. The
 * last two functions only forward to shouldSync and buildEventData.
 */
package com.calvodex.sdp.ondemand.calendarsync.util

import android.content.Context

import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.calendarsync.modal.CalendarEventData
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse.Request

import java.time.ZoneId

/**
 * The event helpers of request calendar sync, under the object name the workers and request
 * screens call them by.
 */
object CalendarSyncRequestUtil {

/**
 * Service requests get sr_color and all others get app_theme_color; this same value is compared
 * with the stored color to detect a change.
 */
internal fun getEventColor(context: Context, isSR : Boolean) : Int {
    return if (isSR) context.getColor(R.color.sr_color)
    else context.getColor(R.color.app_theme_color)
}

fun buildEventData(
    context: AppDelegate,
    endMillis: Long,
    request: Request,
    eventData: CalendarEventData
): CalendarEventData? {
    val reminderTime = CalendarSyncUtil
        .getReminderTime(AppDelegate.instance.eventReminderTime2)
    val eventDisplayColor = getEventColor(context, request.isServiceRequest)
    // When nothing differs this returns null, so a caller can skip writing the event.
    if (hasEventChanged(
            endMillis, eventDisplayColor, request, eventData, reminderTime
        )
    ) {
        val endMillisFromDB = eventData.endMillis
        val startMillis = eventData.startMillis
        // Start, end and zone move together. With a stored end of 1000 and a new end of 2000, the
        // start comes from getStartMillis(2000) and the zone becomes the device default; with
        // equal ends, the stored start, end and zone are kept.
        val newStartMillis = if (endMillis != endMillisFromDB) CalendarSyncUtil.getStartMillis(endMillis) else startMillis
        val newEndMillis = if (endMillis != endMillisFromDB) endMillis else endMillisFromDB
        val timezoneId = if (endMillis != endMillisFromDB) {
            ZoneId.systemDefault().id
        } else eventData.eventTimeZone

        val portalDisplayNameFromAppDelegate = AppDelegate.instance.currentPortalDisplayName
        val requestSubject = request.subject ?: context.getString(R.string.calendar_default_request_subject)
        val subjectFromDB = eventData.portalDisplayName
        // Both branches yield the current portal display name.
        val portalDisplayName = if (subjectFromDB == portalDisplayNameFromAppDelegate) {
            subjectFromDB
        } else portalDisplayNameFromAppDelegate

        // The title is rebuilt only when the subject changed; otherwise the stored title is kept.
        val newEventTitle =
            if (requestSubject != eventData.subject) {
                CalendarSyncUtil.getEventTitle(
                    context, portalDisplayName,
                    request.displayId.orEmpty(), requestSubject
                )
            } else eventData.eventTitle
        return CalendarEventData(
            eventId = eventData.eventId, requestId = eventData.requestId,
            portalId = AppDelegate.instance.currentPortalId, portalDisplayName = portalDisplayName,
            requestDisplayId = eventData.requestDisplayId, eventTitle = newEventTitle,
            subject = requestSubject,eventDescription = eventData.eventDescription,
            isServiceRequest = request.isServiceRequest, eventDisplayColor = eventDisplayColor,
            startMillis = newStartMillis, endMillis = newEndMillis,
            eventTimeZone = timezoneId, reminderList = eventData.reminderList
        )
    } else return null
}

fun shouldSync(userId : String?, request : Request) : Boolean{
    val isDeleted = MspUtils.isDeleted(request.customer)
    // A null userId matches a request whose technician, or technician id, is null.
    val isTechnicianMatching = request.technician?.id == userId
    val setWorkLogTimer = request.dueByTime?.value != null
    // stopTimer must be exactly false, so a null status or a null stopTimer fails this check.
    val workTimerStatus = request.status?.inProgress == true && request.status?.stopTimer == false
    return isTechnicianMatching && setWorkLogTimer && workTimerStatus && !isDeleted
}

internal fun hasEventChanged(
    endMillis: Long,
    eventDisplayColor: Int,
    request: Request,
    eventFromDB: CalendarEventData,
    reminderTime: Long
): Boolean {
    // Example: stored reminders of 1440 and 30 give 30, and a setting of 15 then counts as a
    // change. With no stored reminder other than 1440, the setting itself is used, so the reminder
    // alone reports no change.
    val reminderTimeFromDbNullable = eventFromDB.reminderList.find {
        it.reminderTime != 1440L
    }?.reminderTime
    val reminderTimeFromDB = reminderTimeFromDbNullable ?: reminderTime
    val requestSubject = request.subject
        ?: AppDelegate.instance.getString(R.string.calendar_default_request_subject)
    return (requestSubject != eventFromDB.subject ||
            request.isServiceRequest != eventFromDB.isServiceRequest||
            eventDisplayColor != eventFromDB.eventDisplayColor ||
            endMillis != eventFromDB.endMillis) || (reminderTime != reminderTimeFromDB)
}

/** The name the request list uses for [shouldSync]. */
fun canSyncRequest(userId: String?, request: Request): Boolean = shouldSync(userId, request)

/** The name the request list uses for [buildEventData]. */
fun getUpdatedEventData(
    context: AppDelegate,
    endMillis: Long,
    request: Request,
    eventData: CalendarEventData
): CalendarEventData? = buildEventData(context, endMillis, request, eventData)
}
