/*
 * Room entity holding a request's calendar event as last stored. CalendarSyncRequestUtil compares
 * it with the live request to decide whether the event must be rebuilt.
 */
package com.calvodex.sdp.ondemand.calendarsync.modal

import androidx.room.Entity

@Entity
data class CalendarEventData(val eventId: Long,
                             val requestId: String,
                             val portalId: String,
                             val portalDisplayName: String,
                             val requestDisplayId: String,
                             val eventTitle: String,
                             val subject: String,
                             val eventDescription: String? = "",
                             val isServiceRequest: Boolean,
                             val eventDisplayColor: Int,
                             val startMillis: Long,
                             val endMillis: Long,
                             val eventTimeZone: String,
                             var reminderList: List<ReminderTime>
) {
    /**
     * One reminder of the event; hasEventChanged takes the first reminderTime other than 1440 as
     * the stored reminder value.
     */
    data class ReminderTime(val reminderId: Long, val reminderTime: Long)
}
