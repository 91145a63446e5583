/*
 * Suspending bulk action that adds calendar events for the selected requests. It marks the
 * "add_event" operation as running, passes the selected ids to the calendar-event DAO's
 * updateEvents, and hands the requests plus that result to the view model. Any exception shows its
 * message, requests a refresh and marks "add_event" failed.
 */
package com.calvodex.sdp.ondemand.requests.listing

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.baseactivity.BulkOperationNetworkState
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.ToastMessage

internal suspend fun performAddEventsOperation(
    viewModel: RequestActionsViewModel,
    selectedRequests: List<RequestListResponse.Request>
) {
    try {
        viewModel.bulkOperationState.value =
            BulkOperationNetworkState(NetworkState.RUNNING, "add_event")
        val idList = ArrayList(selectedRequests.map { it.id })
        // The !! throws if no database is returned, and the catch below turns that into a failed
        // operation.
        val database = DatabaseManager.getDatabase(viewModel.appDelegate)!!
        // orEmpty turns a null updateEvents result into an empty value, so
        // addAndUpdateCalendarEvents never receives null.
        val updateResult = database.syncCalendarRequestEventDao.updateEvents(idList).orEmpty()
        viewModel.addAndUpdateCalendarEvents(database, selectedRequests, updateResult)
    } catch (e: Exception) {
        viewModel.toastMessage.setValue(ToastMessage(e.message))
        viewModel.refreshEvent.value = (true)
        viewModel.bulkOperationState.setValue(
            BulkOperationNetworkState(
                NetworkState.failed(e.message),
                "add_event"
            )
        )
    }
}
