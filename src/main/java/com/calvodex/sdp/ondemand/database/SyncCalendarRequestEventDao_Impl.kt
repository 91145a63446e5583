/*
 * Implements SyncCalendarRequestEventDao over the CalendarSyncTable table of DatabaseManager_Impl.
 * Writes and the suspending reads hand a Callable to CoroutinesRoom.execute, passing true for
 * writes and false for reads, while getEvent and getCount query on the calling thread. Each
 * Callable receives this instance and reaches the shared database, adapters and statements through
 * its public fields, so those fields must be set before any call. Reads map each row into
 * CalendarEventData, using CalendarSyncTypeConverter.fromString for the reminder column. deleteAll
 * instead returns an RxJava Completable that deletes only when subscribed.
 */
package com.calvodex.sdp.ondemand.database

import androidx.room.util.query
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.appendPlaceholders
import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import com.calvodex.sdp.ondemand.calendarsync.modal.CalendarEventData
import io.reactivex.internal.operators.completable.CompletableFromCallable

/**
 * One instance per database; the constructor ties every adapter and statement to the same database
 * instance.
 */
public class SyncCalendarRequestEventDao_Impl(
  database: DatabaseManager_Impl,
) : SyncCalendarRequestEventDao {
  /**
   * Shared with every Callable and adapter below; all transactions and queries go through it.
   */
  public val database: DatabaseManager_Impl

  /**
   * Used only by insertEvents, which writes a whole list with INSERT OR REPLACE in one
   * transaction.
   */
  public val insertionAdapter: EntityInsertionAdapter<CalendarEventData>

  /**
   * Deletes by request_id alone, so only that field of each entity passed to deleteEvents matters.
   */
  public val deletionAdapter: EntityDeletionOrUpdateAdapter<CalendarEventData>

  /**
   * Runs insertEvent's write: an UPDATE OR ABORT matched on the entity's request_id, so a
   * request_id with no stored row changes zero rows.
   */
  public val updateAdapter: EntityDeletionOrUpdateAdapter<CalendarEventData>

  /**
   * One compiled DELETE reused across deleteEvent calls; Room's SharedSQLiteStatement hands out
   * the same statement while it is free.
   */
  public val deleteByRequestIdStatement: SharedSQLiteStatement

  /**
   * Compiled DELETE without arguments, shared by every deleteAll subscription.
   */
  public val deleteAllStatement: SharedSQLiteStatement

  /**
   * The adapters read this field only when binding the reminder list; it is initialised above the
   * init block, so it is already set when they receive this.
   */
  public val typeConverter: CalendarSyncTypeConverter = CalendarSyncTypeConverter

  /**
   * The insertion and update adapters take this so they can reach typeConverter; the deletion
   * adapter and the statements need only the database.
   */
  init {
    this.database = database
    this.insertionAdapter = SyncCalendarRequestEventInsertionAdapter(this, database)
    this.deletionAdapter = SyncCalendarRequestEventDeletionAdapter(database)
    this.updateAdapter = SyncCalendarRequestEventUpdateAdapter(this, database)
    this.deleteByRequestIdStatement = SyncCalendarRequestEventDeleteByRequestIdStatement(database)
    this.deleteAllStatement = SyncCalendarRequestEventDeleteAllStatement(database)
  }

  /**
   * The callable writes data through updateAdapter inside its own begin and end transaction pair.
   */
  public override suspend fun insertEvent(data: CalendarEventData): Unit =
      CoroutinesRoom.execute(database, true, SyncCalendarRequestEventInsertEventCallable(this, data))

  /**
   * An empty list commits a transaction that writes nothing; a failure on any element rolls back
   * the whole list.
   */
  public override suspend fun insertEvents(dataList: List<CalendarEventData>): Unit =
      CoroutinesRoom.execute(database, true, SyncCalendarRequestEventInsertEventsCallable(this, dataList))

  /**
   * Removes every row whose request_id equals requestId; no match changes nothing and is not an
   * error.
   */
  public override suspend fun deleteEvent(requestId: String): Unit =
      CoroutinesRoom.execute(database, true, SyncCalendarRequestEventDeleteEventCallable(this, requestId))

  /**
   * All deletes share one transaction, so one failure undoes the deletes already done for earlier
   * entities.
   */
  public override suspend fun deleteEvents(dataList: List<CalendarEventData>): Unit =
      CoroutinesRoom.execute(database, true, SyncCalendarRequestEventDeleteEventsCallable(this, dataList))

  /**
   * Blocking lookup by request_id: returns the first matching row, or null when none matches.
   */
  public override fun getEvent(requestId: String): CalendarEventData? {
    val _sql: String = "SELECT * FROM CalendarSyncTable WHERE request_id = ?"
    // Pooled query with one argument slot; the finally block below releases it even on failure.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    // SQLite argument positions start at 1.
    _statement.bindString(_argIndex, requestId)
    // Room's check that this blocking query is not made inside a suspending transaction.
    database.assertNotSuspendingTransaction()
    // No cursor copy and no cancellation signal.
    val _cursor: Cursor = query(database, _statement, false, null)
    try {
      // Columns are found by name because the query uses SELECT *; a missing column throws instead
      // of reading the wrong field.
      val _cursorIndexOfEventId: Int = getColumnIndexOrThrow(_cursor, "event_id")
      val _cursorIndexOfRequestId: Int = getColumnIndexOrThrow(_cursor, "request_id")
      val _cursorIndexOfPortalId: Int = getColumnIndexOrThrow(_cursor, "portal_id")
      val _cursorIndexOfPortalDisplayName: Int = getColumnIndexOrThrow(_cursor, "portal_display_name")
      val _cursorIndexOfRequestDisplayId: Int = getColumnIndexOrThrow(_cursor, "request_display_id")
      val _cursorIndexOfEventTitle: Int = getColumnIndexOrThrow(_cursor, "title")
      val _cursorIndexOfSubject: Int = getColumnIndexOrThrow(_cursor, "subject")
      val _cursorIndexOfEventDescription: Int = getColumnIndexOrThrow(_cursor, "description")
      val _cursorIndexOfIsServiceRequest: Int = getColumnIndexOrThrow(_cursor, "isServiceRequest")
      val _cursorIndexOfEventDisplayColor: Int = getColumnIndexOrThrow(_cursor, "event_color")
      val _cursorIndexOfStartMillis: Int = getColumnIndexOrThrow(_cursor, "start_millis")
      val _cursorIndexOfEndMillis: Int = getColumnIndexOrThrow(_cursor, "end_millis")
      val _cursorIndexOfEventTimeZone: Int = getColumnIndexOrThrow(_cursor, "event_time_zone")
      val _cursorIndexOfReminderList: Int = getColumnIndexOrThrow(_cursor, "reminder_time_list")
      var _result: CalendarEventData?
      if (_cursor.moveToFirst()) {
        val _tmpEventId: Long
        _tmpEventId = _cursor.getLong(_cursorIndexOfEventId)
        val _tmpRequestId: String
        _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId)
        val _tmpPortalId: String
        _tmpPortalId = _cursor.getString(_cursorIndexOfPortalId)
        val _tmpPortalDisplayName: String
        _tmpPortalDisplayName = _cursor.getString(_cursorIndexOfPortalDisplayName)
        val _tmpRequestDisplayId: String
        _tmpRequestDisplayId = _cursor.getString(_cursorIndexOfRequestDisplayId)
        val _tmpEventTitle: String
        _tmpEventTitle = _cursor.getString(_cursorIndexOfEventTitle)
        val _tmpSubject: String
        _tmpSubject = _cursor.getString(_cursorIndexOfSubject)
        val _tmpEventDescription: String?
        if (_cursor.isNull(_cursorIndexOfEventDescription)) {
          _tmpEventDescription = null
        } else {
          _tmpEventDescription = _cursor.getString(_cursorIndexOfEventDescription)
        }
        val _tmpIsServiceRequest: Boolean
        val _tmp: Int
        _tmp = _cursor.getInt(_cursorIndexOfIsServiceRequest)
        // Stored as an integer: 0 gives false and any other value, e.g. 1, gives true.
        _tmpIsServiceRequest = _tmp != 0
        val _tmpEventDisplayColor: Int
        _tmpEventDisplayColor = _cursor.getInt(_cursorIndexOfEventDisplayColor)
        val _tmpStartMillis: Long
        _tmpStartMillis = _cursor.getLong(_cursorIndexOfStartMillis)
        val _tmpEndMillis: Long
        _tmpEndMillis = _cursor.getLong(_cursorIndexOfEndMillis)
        val _tmpEventTimeZone: String
        _tmpEventTimeZone = _cursor.getString(_cursorIndexOfEventTimeZone)
        val _tmpReminderList: List<CalendarEventData.ReminderTime>
        val _tmp_1: String?
        _tmp_1 = _cursor.getString(_cursorIndexOfReminderList)
        // Turns the stored reminder text back into the list; the adapters write this column with
        // fromList.
        _tmpReminderList = CalendarSyncTypeConverter.fromString(_tmp_1)
        _result = CalendarEventData(_tmpEventId, _tmpRequestId, _tmpPortalId,
            _tmpPortalDisplayName, _tmpRequestDisplayId, _tmpEventTitle, _tmpSubject,
            _tmpEventDescription, _tmpIsServiceRequest, _tmpEventDisplayColor, _tmpStartMillis,
            _tmpEndMillis, _tmpEventTimeZone, _tmpReminderList)
      } else {
        _result = null
      }
      return _result
    } finally {
      // Closing the cursor and releasing the statement both run even if a column lookup or the
      // mapping throws.
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Read passed to CoroutinesRoom with false; an empty table yields an empty list, not null.
   */
  public override suspend fun getAllEvents(): List<CalendarEventData>? {
    // Columns are aliased in a fixed order because GetAllEventsCallable reads them by position 0
    // to 13; changing this list means changing those indexes.
    val _sql: String = "SELECT `CalendarSyncTable`.`event_id` AS `event_id`, `CalendarSyncTable`.`request_id` AS `request_id`, `CalendarSyncTable`.`portal_id` AS `portal_id`, `CalendarSyncTable`.`portal_display_name` AS `portal_display_name`, `CalendarSyncTable`.`request_display_id` AS `request_display_id`, `CalendarSyncTable`.`title` AS `title`, `CalendarSyncTable`.`subject` AS `subject`, `CalendarSyncTable`.`description` AS `description`, `CalendarSyncTable`.`isServiceRequest` AS `isServiceRequest`, `CalendarSyncTable`.`event_color` AS `event_color`, `CalendarSyncTable`.`start_millis` AS `start_millis`, `CalendarSyncTable`.`end_millis` AS `end_millis`, `CalendarSyncTable`.`event_time_zone` AS `event_time_zone`, `CalendarSyncTable`.`reminder_time_list` AS `reminder_time_list` FROM CalendarSyncTable"
    // Ownership of the query passes to the callable, which releases it after reading.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(database, false, _cancellationSignal,
        SyncCalendarRequestEventGetAllEventsCallable(this, _statement))
  }

  /**
   * Blocking row count; if moveToFirst fails the result is 0.
   */
  public override fun getCount(): Int {
    val _sql: String = "SELECT COUNT() FROM CalendarSyncTable"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    database.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(database, _statement, false, null)
    try {
      val _result: Int
      if (_cursor.moveToFirst()) {
        // The single COUNT column is at position 0.
        _result = _cursor.getInt(0)
      } else {
        _result = 0
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Selects every row whose portal_id equals portalId and returns them, an empty list when none
   * match; no row is modified.
   */
  public override suspend fun updateEvent(portalId: String): List<CalendarEventData>? {
    val _sql: String = "SELECT * FROM CalendarSyncTable WHERE portal_id = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, portalId)
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    // The callable releases _statement when it finishes.
    return CoroutinesRoom.execute(database, false, _cancellationSignal,
        SyncCalendarRequestEventGetEventByPortalIdCallable(this, _statement))
  }

  /**
   * Selects rows whose request_id is among requestIds; under SQL IN a repeated id does not repeat
   * its row.
   */
  public override suspend fun updateEvents(requestIds: List<String>): List<CalendarEventData>? {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM CalendarSyncTable WHERE request_id IN (")
    val _inputSize: Int = requestIds.size
    // Adds one ? per id, separated by commas, e.g. 3 ids give IN (?,?,?); zero ids add none.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // The argument count equals the number of placeholders, so the bind slots line up.
    val _argCount: Int = 0 + _inputSize
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, _argCount)
    var _argIndex: Int = 1
    // Binds ids in list order to positions 1 to n, matching the placeholders.
    for (_item: String in requestIds) {
      _statement.bindString(_argIndex, _item)
      _argIndex++
    }
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(database, false, _cancellationSignal,
        SyncCalendarRequestEventGetEventsByRequestIdsCallable(this, _statement))
  }

  /**
   * Nothing is deleted until the returned Completable is subscribed; each subscription runs the
   * callable again.
   */
  public override fun deleteAll(): CompletableFromCallable {
    return CompletableFromCallable(SyncCalendarRequestEventDeleteAllCallable(this))
  }
}
