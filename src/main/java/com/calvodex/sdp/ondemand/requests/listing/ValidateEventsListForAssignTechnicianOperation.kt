package com.calvodex.sdp.ondemand.requests.listing

import com.calvodex.sdp.ondemand.calendarsync.modal.CalendarEventData
import com.calvodex.sdp.ondemand.database.DatabaseManager

/**
 * Keeps only events that `updateEvents` returns as present in the database and posts them to
 * `updateEvent`; failures are printed only.
 */
private suspend fun RequestActionsViewModel.validateEventsListForAssignTechnicianOperation(
    events: List<CalendarEventData>
) {
    try {
        val eventDatabase = DatabaseManager.getDatabase(appDelegate)!!
        val syncCalendarRequestEventDao = eventDatabase.syncCalendarRequestEventDao

        val getAvailableEventsInDb = syncCalendarRequestEventDao.updateEvents(events)

        // Nothing is posted when none of the events are present in the database.
        if (getAvailableEventsInDb.isNotEmpty()) {
            updateEvent.postValue(getAvailableEventsInDb)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
