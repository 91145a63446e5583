/*
 * Converts reminder time lists to and from JSON strings with Gson, so that a list can be stored as
 * one text value.
 */
package com.calvodex.sdp.ondemand.database

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.calendarsync.modal.CalendarEventData

object CalendarSyncTypeConverter {

    @JvmStatic
    fun fromString(value: String): List<CalendarEventData.ReminderTime> {
        // The TypeToken keeps the element type at runtime; without it, Gson would build generic
        // maps instead of ReminderTime objects.
        val listType = object : TypeToken<List<CalendarEventData.ReminderTime>>() {}.type
        return Gson().fromJson(value, listType)
    }

    /**
     * Writes a reminder list in the JSON format fromString reads back.
     */
    @JvmStatic
    fun fromList(list: List<CalendarEventData.ReminderTime>): String = Gson().toJson(list)

}
