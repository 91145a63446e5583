/*
 * Removes device calendar entries tied to the given requests, then deletes their stored rows.
 * Request IDs are matched through the sync DAO, and the matching event IDs are removed from the
 * calendar singly or in bulk. Any exception, including a missing database, is posted as a toast.
 */
package com.calvodex.sdp.ondemand.requests.listing

import com.calvodex.sdp.ondemand.calendarsync.modal.CalendarEventData
import com.calvodex.sdp.ondemand.calendarsync.util.CalendarSyncUtil
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.utils.ToastMessage

private suspend fun RequestActionsViewModel.removeBulkEvents(
    eventList: List<CalendarEventData>
) {
    try {
        val eventDatabase = DatabaseManager
            .getDatabase(appDelegate)!!
        val syncCalendarRequestEventDao = eventDatabase.syncCalendarRequestEventDao

        val getAvailableEventsInDb =
            syncCalendarRequestEventDao.updateEvents(eventList.map { it.requestId }).orEmpty()

        if (getAvailableEventsInDb.isNotEmpty()) {
            val eventIdList = getAvailableEventsInDb.map { it.eventId }
            if (eventIdList.size == 1) {
                CalendarSyncUtil.removeCalendarEvent(appDelegate, eventIdList.first())
            } else {
                CalendarSyncUtil.deleteEventsInBulk(appDelegate, ArrayList(eventIdList))
            }

            // This runs after the calendar calls, so if those calls throw, the rows stay stored.
            eventDatabase.syncCalendarRequestEventDao.deleteEvents(
                getAvailableEventsInDb
            )
        }
    } catch (e: Exception) {
        toastMessage
            .postValue(ToastMessage(e.message))
    }
}
