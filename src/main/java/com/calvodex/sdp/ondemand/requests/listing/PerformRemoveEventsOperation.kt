/*
 * Suspending bulk action that removes calendar events for the selected requests. After marking
 * "remove_event" as running, it fails at once when no calendar id is available. Otherwise it
 * passes the selected ids to the DAO's updateEvents. A non-empty result goes to
 * handleRemoveEventsResult; an empty one is reported as no events found and the operation is
 * marked failed. Every path requests a refresh, but the exception handler posts it instead of
 * setting it.
 */
package com.calvodex.sdp.ondemand.requests.listing

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.baseactivity.BulkOperationNetworkState
import com.calvodex.sdp.ondemand.calendarsync.util.CalendarSyncUtil
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.ToastMessage

internal suspend fun performRemoveEventsOperation(
    viewModel: RequestActionsViewModel,
    selectedRequests: List<RequestListResponse.Request>
) {
    try {
        viewModel.bulkOperationState.value =
            BulkOperationNetworkState(NetworkState.RUNNING, "remove_event")
        val calendarId = CalendarSyncUtil.getCalendarId(viewModel.appDelegate)
        // A calendar id of -1 is treated as no usable calendar, and the same cant_remove_event
        // text is used for both the toast and the failure state.
        if (calendarId == -1L) {
            viewModel.toastMessage.setValue(ToastMessage(viewModel.getString(R.string.cant_remove_event)))
            viewModel.bulkOperationState.setValue(
                BulkOperationNetworkState(
                    NetworkState.failed(viewModel.getString(R.string.cant_remove_event)),
                    "remove_event"
                )
            )
        } else {
            val idList = ArrayList(selectedRequests.map { it.id })
            val database = DatabaseManager.getDatabase(viewModel.appDelegate)!!
            val updateResult = database.syncCalendarRequestEventDao.updateEvents(idList).orEmpty()
            // On the non-empty path this function sets no bulk state itself and leaves completion
            // to handleRemoveEventsResult.
            if (updateResult.isNotEmpty()) {
                viewModel.handleRemoveEventsResult(selectedRequests, updateResult)
            } else {
                // With one selection a plain toast is enough. With several, each request gets its
                // own failed_status entry carrying cant_find_event and 4000, so three selections
                // give three entries.
                if (selectedRequests.size == 1) {
                    viewModel.toastMessage.setValue(ToastMessage(viewModel.getString(R.string.events_empty)))
                } else {
                    val selections = selectedRequests.map {
                        RequestActionsViewModel.buildBulkActionStatus(
                            it,
                            viewModel.getString(R.string.cant_find_event),
                            "failed_status", 4000
                        )
                    } as MutableList
                    viewModel.bulkActionStatuses.setValue(selections)
                }
                // Both empty-result branches end by marking the operation failed.
                viewModel.bulkOperationState.setValue(
                    BulkOperationNetworkState(
                        NetworkState.failed(viewModel.getString(R.string.cant_find_event)),
                        "remove_event"
                    )
                )
            }
        }
        // This is reached after the no-calendar branch as well as the update branches.
        viewModel.refreshEvent.setValue(true)
    } catch (e: Exception) {
        viewModel.toastMessage.setValue(ToastMessage(e.message))
        // LiveData postValue dispatches the value to the main thread asynchronously, unlike the
        // setValue calls around it.
        viewModel.refreshEvent.postValue(true)
        viewModel.bulkOperationState.setValue(
            BulkOperationNetworkState(
                NetworkState.failed(e.message),
                "remove_event"
            )
        )
    }
}
