/*
 * Reports the outcome of merging source requests into a target request. On success, it marks the
 * "merge" bulk operation as done and clears bulk-event entries for every id involved. It then logs
 * an analytics event, toasts the server's first message, and raises the dialog and refresh events.
 * On failure, the error is posted as a "merge" bulk-operation error and a refresh is signalled; a
 * toast follows only when isDIR is false.
 */
package com.calvodex.sdp.ondemand.requests.listing

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.baseactivity.BulkOperationNetworkState
import com.calvodex.sdp.ondemand.requests.addrequest.model.MergeRequestsResponse
import com.calvodex.sdp.ondemand.utils.DialogMessage
import com.calvodex.sdp.ondemand.utils.ToastMessage
import com.calvodex.sdp.ondemand.utils.ZAEvents
import com.zoho.apptics.analytics.AppticsEvents
import io.reactivex.observers.DisposableSingleObserver

class MergeRequestsObserver(
    private val viewModel: RequestActionsViewModel,
    private val targetRequestId: String,
    private val sourceRequestIds: ArrayList<String>
) :
    DisposableSingleObserver<MergeRequestsResponse>() {

    override fun onSuccess(response: MergeRequestsResponse) {
        viewModel.bulkOperationState.value =
            BulkOperationNetworkState(NetworkState.SUCCESS, "merge")
        // The target id comes first, then the sources. For example, target "5" with sources
        // ["7","9"] gives ["5","7","9"], and all three are removed in one call.
        val bulkCloseStatusIds = mutableListOf<String>()
        bulkCloseStatusIds.add(targetRequestId)
        bulkCloseStatusIds.addAll(sourceRequestIds)
        viewModel.removeBulkEvents(bulkCloseStatusIds)
        AppticsEvents.trackEvent(ZAEvents.Requests.MultiSelectMerge)
        // Only the first message is used; if messages is null, ToastMessage receives null.
        viewModel.toastMessage.setValue(ToastMessage(response.responseStatus.messages?.get(0)?.message))
        viewModel.dialogEvent.setValue(true)
        viewModel.refreshEvent.setValue(true)
    }

    override fun onError(e: Throwable) {
        val errorDetails = viewModel.getError(e)
        val errorMessage = errorDetails.first
        val isDIR = errorDetails.second
        viewModel.postBulkOperationError(
            viewModel.bulkOperationState,
            errorMessage, isDIR, "merge"
        )
        // The refresh is signalled regardless of isDIR, before the toast decision.
        viewModel.signalRefresh()
        if (!isDIR)
            viewModel.toastMessage.setValue(DialogMessage(errorMessage))
    }

}
