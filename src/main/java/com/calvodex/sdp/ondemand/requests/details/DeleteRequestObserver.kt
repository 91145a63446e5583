/*
 * Handles the result of deleting or trashing a request in the detail pager. On success it removes
 * the request's calendar event when sync is on, deletes the local request row, raises a toast and
 * sets deleteState to SUCCESS. On failure it splits the error with getError and records it on
 * deleteState through updateError.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.calendarsync.util.CalendarSyncUtil
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.requests.model.RequestDetailResponse
import io.reactivex.observers.DisposableSingleObserver
import kotlinx.coroutines.launch

class DeleteRequestObserver(
    private val viewModel: RequestDetailsPagerViewModel,
    private val requestId: String,
    private val showSuccessMessage: Boolean
) : DisposableSingleObserver<RequestDetailResponse>() {

    override fun onSuccess(requestResponse: RequestDetailResponse) {
        val calendarSyncEnabled = CalendarSyncUtil.isCalendarSyncEnabled(viewModel.appDelegate)

        if (calendarSyncEnabled) {

            // The calendar cleanup runs in its own coroutine, so the row delete and toast below do
            // not wait for it. A request with no stored event skips the cleanup.
            viewModel.viewModelScope.launch {
                val database = DatabaseManager.getDatabase(viewModel.appDelegate)!!
                val event = database.syncCalendarRequestEventDao.getEvent(requestId)

                if (event != null) {
                    CalendarSyncUtil.deleteCalendarEvent(viewModel.getApplication<Application>(), event.eventId)
                    database.syncCalendarRequestEventDao.deleteEvent(requestId)
                }
            }
        }

        DatabaseManager.getDatabase(viewModel.getApplication<Application>())!!.requestsDao.deleteRequest(requestId)
        // deleteRequest passes true here when the request was moved to the trash and false when it
        // was deleted for good, which picks the toast text.
        if (showSuccessMessage) {
            viewModel.toastEvent.value = viewModel.getString(R.string.message_request_removed_successfully)
        } else {
            viewModel.toastEvent.value = viewModel.getString(R.string.message_completed_request_removed_successfully)
        }
        viewModel.deleteState.value = NetworkState.SUCCESS
    }

    override fun onError(e: Throwable) {
        val errorClass = viewModel.getError(e)
        viewModel.updateError(viewModel.deleteState, errorClass.first, errorClass.second)
    }
}
