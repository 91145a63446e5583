package com.calvodex.sdp.ondemand.database

import androidx.room.Dao
import com.calvodex.sdp.ondemand.calendarsync.modal.CalendarEventData
import io.reactivex.internal.operators.completable.CompletableFromCallable

@Dao
interface SyncCalendarRequestEventDao {

    suspend fun insertEvent(event: CalendarEventData)

    suspend fun insertEvents(list: List<CalendarEventData>)

    suspend fun deleteEvent(eventID: String)

    suspend fun deleteEvents(list: List<CalendarEventData>)

    /**
     * Returns a Completable, so the delete runs only when subscribed, unlike the suspend members.
     */
    fun deleteAll(): CompletableFromCallable

    fun getEvent(requestId: String): CalendarEventData?

    /**
     * The nullable list means callers must handle both null and an empty list.
     */
    suspend fun getAllEvents(): List<CalendarEventData>?

    fun getCount(): Int

    /**
     * Takes a portal id, not a CalendarEventData, and returns that portal's rows (as the generated
     * implementation does).
     */
    suspend fun updateEvent(portalId: String): List<CalendarEventData>?

    /**
     * Returns the rows of the given request ids; callers read the result (as the generated
     * implementation does).
     */
    suspend fun updateEvents(requestIds: List<String>): List<CalendarEventData>?

}
