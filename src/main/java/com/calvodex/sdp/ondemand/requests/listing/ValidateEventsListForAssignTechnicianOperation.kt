package com.calvodex.sdp.ondemand.requests.listing

import com.calvodex.sdp.ondemand.calendarsync.modal.CalendarEventData
import com.calvodex.sdp.ondemand.database.DatabaseManager

/**
 * Keeps only the events that `updateEvents` finds in the database for the reassigned requests and
 * removes them from the calendar through `removeBulkEvents`; failures are printed only.
 */
internal suspend fun RequestActionsViewModel.validateEventsListForAssignTechnicianOperation(
    events: List<String>
) {
    try {
        val eventDatabase = DatabaseManager.getDatabase(appDelegate)!!
        val syncCalendarRequestEventDao = eventDatabase.syncCalendarRequestEventDao

        val getAvailableEventsInDb = syncCalendarRequestEventDao.updateEvents(events).orEmpty()

        // Nothing is posted when none of the events are present in the database.
        if (getAvailableEventsInDb.isNotEmpty()) {
            removeBulkEvents(getAvailableEventsInDb.map { it.requestId })
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
