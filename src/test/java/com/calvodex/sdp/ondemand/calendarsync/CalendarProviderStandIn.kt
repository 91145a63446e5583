/*
 * Serves calendar, event and reminder rows from an in-memory SQLite database through the
 * ContentProvider interface. onCreate builds the schema once. Query, insert, update and delete
 * each pass the URI to target, which gives a table and an optional row id, and where merges that
 * id into the caller's selection before the call reaches SQLiteDatabase. Events are written to a
 * plain table but read through a view that adds the owning calendar's account columns.
 */
package com.calvodex.sdp.ondemand.calendarsync

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri

/**
 * Stand-in for the device's calendar provider (authority com.android.calendar), which the host has
 * not: calendars, events (read with their calendar's account, as the platform's events view gives
 * them) and reminders in an in-memory SQLite database. Registered by the calendar sync test.
 */
class CalendarProviderStandIn : ContentProvider() {
    /**
     * Assigned in onCreate; any call that arrives earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        // A null path gives a memory-only database, so all rows vanish with the provider instance.
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT, ownerAccount TEXT, name TEXT, calendar_color INTEGER, calendar_displayName TEXT, calendar_access_level INTEGER, visible INTEGER, sync_events INTEGER)")
        db.execSQL("CREATE TABLE event_rows (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT, description TEXT, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT, eventColor INTEGER)")
        // The LEFT JOIN keeps events whose calendar_id matches no calendar; their account columns
        // read as null. A view cannot be written to, so target sends writes to event_rows.
        db.execSQL("CREATE VIEW events AS SELECT e.*, c.account_name, c.account_type FROM event_rows e LEFT JOIN calendars c ON c._id = e.calendar_id")
        db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, minutes INTEGER, method INTEGER)")
        return true
    }

    /** The table a URI names, and the row id it ends in (null for the whole table). */
    private fun target(uri: Uri, write: Boolean): Pair<String, Long?> {
        val segments = uri.pathSegments
        // A URI with no path segments throws IndexOutOfBoundsException here. Segments after the
        // second are ignored.
        val table = when (segments[0]) {
            "events" -> if (write) "event_rows" else "events"
            "calendars", "reminders" -> segments[0]
            else -> throw IllegalArgumentException("Unknown calendar URI $uri")
        }
        // For example, a read of events/5 yields ("events", 5). A second segment that is not a
        // number throws NumberFormatException.
        return table to segments.getOrNull(1)?.toLong()
    }

    /**
     * For example, id 5 with selection "title = ?" gives "_id = 5 AND (title = ?)". The
     * parentheses keep an OR in the selection from bypassing the id.
     */
    private fun where(id: Long?, selection: String?): String? =
        if (id == null) selection else "_id = $id" + (selection?.let { " AND ($it)" } ?: "")

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val (table, id) = target(uri, false)
        return db.query(table, projection, where(id, selection), selectionArgs, null, null, sortOrder)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val (table, _) = target(uri, true)
        // insertOrThrow raises SQLException on failure instead of returning -1, so a bad row never
        // yields a URI ending in -1.
        val id = db.insertOrThrow(table, null, values)
        // Query parameters are dropped before the new id is appended, so the result has the form
        // events/12.
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val (table, id) = target(uri, true)
        return db.update(table, values, where(id, selection), selectionArgs)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val (table, id) = target(uri, true)
        return db.delete(table, where(id, selection), selectionArgs)
    }

    override fun getType(uri: Uri): String? = null
}
