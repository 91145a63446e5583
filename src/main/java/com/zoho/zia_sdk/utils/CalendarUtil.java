/*
 * Writes one event into the device calendar through the calendar content provider, then adds each
 * attendee email as its own row linked to the new event's id. The map supplies title, description,
 * start and end times as millisecond strings, an optional location map and an attendee list.
 */
package com.zoho.zia_sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * Helper class to perform calendar operation.
 */
public class CalendarUtil
{

    public static void storeEvent(Hashtable eventMap, Context context)
   {
        String title,description,start,end;
        title = CommonUtil.getString(eventMap.get("title"));
        description = CommonUtil.getString(eventMap.get("description"));
        start = CommonUtil.getString(eventMap.get("from"));
        end = CommonUtil.getString(eventMap.get("to"));
        Hashtable location = (Hashtable)eventMap.get("location");
        ArrayList<String> attendees = (ArrayList<String>)eventMap.get("attendees");
        ContentValues eventValues = new ContentValues();
        // The calendar id is fixed at 1, so every event goes into that calendar row.
        eventValues.put(CalendarContract.Events.CALENDAR_ID, 1); // calendar id
        eventValues.put(CalendarContract.Events.TITLE, title);
        eventValues.put(CalendarContract.Events.DESCRIPTION,description);

        // from and to must be numeric strings, otherwise Long.parseLong throws before anything is
        // inserted.
        eventValues.put(CalendarContract.Events.DTSTART, Long.parseLong(start));
        eventValues.put(CalendarContract.Events.DTEND, Long.parseLong(end));

        eventValues.put(CalendarContract.Events.EVENT_TIMEZONE , TimeZone.getDefault().getID());
        eventValues.put(CalendarContract.Events.HAS_ATTENDEE_DATA, 1);

        if((location) != null)
       {
            String latitude,longitude,locationName;

            latitude = CommonUtil.getString(location.get("latitude"));
            longitude = CommonUtil.getString(location.get("longitude"));
            locationName = CommonUtil.getString(location.get("name"));

            // Only the location's name entry is written to the event.
            eventValues.put(CalendarContract.Events.EVENT_LOCATION, locationName);
        }

        Uri eventUri = context.getApplicationContext().getContentResolver()
                .insert(Uri.parse("content://com.android.calendar/events"), eventValues);
        // The URI of the inserted row ends in its numeric id, which each attendee row below uses
        // as its EVENT_ID.
        long eventID = Long.parseLong(eventUri.getLastPathSegment());



        // The attendee list must be present; each email is inserted separately, so n attendees
        // mean n provider inserts after the event insert.
        for(String email : attendees)
       {
            // Add Attendees
            ContentValues contentValues = new ContentValues();
            contentValues.put(CalendarContract.Attendees.ATTENDEE_EMAIL, email);
            contentValues.put(CalendarContract.Attendees.EVENT_ID, eventID);
            context.getApplicationContext().getContentResolver()
                    .insert(Uri.parse("content://com.android.calendar/attendees"), contentValues);
        }

   }

}
