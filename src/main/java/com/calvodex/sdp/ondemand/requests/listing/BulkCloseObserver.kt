/*
 * Handles the result of a bulk close call for the given request ids. Each outcome that carries
 * statuses removes the bulk events of closed ids through removeBulkEvents. It then publishes a
 * BulkOperationNetworkState tagged "close" and posts to closeEvent what buildBulkResponseStatuses
 * builds from the sent ids and the returned statuses. On success, closed means statusCode 2000,
 * while in the HTTP error body it means the status string "success". Non-HTTP errors go through
 * getError and postBulkOperationError.
 */
package com.calvodex.sdp.ondemand.requests.listing

import com.google.gson.Gson
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.baseactivity.BulkOperationNetworkState
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestBulkCloseResponse
import com.calvodex.sdp.ondemand.utils.DialogMessage
import com.calvodex.sdp.ondemand.utils.ZAEvents
import com.zoho.apptics.analytics.AppticsEvents
import io.reactivex.observers.DisposableSingleObserver
import retrofit2.HttpException

internal class BulkCloseObserver(
    private val requestIds: List<String>,
    private val viewModel: RequestActionsViewModel
) : DisposableSingleObserver<RequestBulkCloseResponse>() {

    /**
     * One non-2000 status marks the whole batch as failed, and analytics and the dialog then never
     * fire. An empty status list has no failures, so it counts as success.
     */
    override fun onSuccess(response: RequestBulkCloseResponse) {

        // 2000 is the status code the API reports for a successfully closed request
        val hasFailedStatus = response.responseStatus.any { status ->
            status.statusCode != 2000
        }

        // A single status stands for the whole batch, so every sent id counts as closed even if
        // that status is not 2000. Otherwise only entries with code 2000 and a non-null id count;
        // statuses [2000 "a", 4000 "b", 2000 null] yield ["a"].
        val successfulIds = when (response.responseStatus.size) {
            1 -> requestIds
            else -> response.responseStatus
                .filter { it.statusCode == 2000 && it.id != null }
                .map {
                    // Null ids are already filtered out above, so the empty-string fallback is not
                    // reached.
                    it.id ?: ""
                }
        }
        // Events for closed ids are removed before any state is published, whether or not the
        // batch partly failed.
        viewModel.removeBulkEvents(successfulIds)

        // This failed state carries no error detail.
        if (hasFailedStatus) {
            viewModel.bulkOperationState.value = BulkOperationNetworkState(
                networkState = NetworkState.failed(null),
                bulkActionType = "close"
            )
        } else {
            viewModel.bulkOperationState.value = BulkOperationNetworkState(
                networkState = NetworkState.SUCCESS,
                bulkActionType = "close"
            )

            AppticsEvents.trackEvent(ZAEvents.Requests.MultiSelectClose)
            viewModel.dialogEvent.value = true
        }

        viewModel.closeEvent.postValue(
            viewModel.buildBulkResponseStatuses(
                requestIds,
                response.responseStatus
            )
        )
        viewModel.refreshEvent.value = true
    }

    override fun onError(e: Throwable) {
        when (e) {
            is HttpException -> {
                // The error body is read as the same close response type, so per-request outcomes
                // survive the HTTP failure.
                val errorResponse: RequestBulkCloseResponse? = Gson().fromJson(
                    e.response()?.errorBody()?.charStream(), RequestBulkCloseResponse::class.java
                )
                // An empty error body, or one without statuses, counts as no request closed.
                val errorStatuses = errorResponse?.responseStatus.orEmpty()
                // As on success, one status covers all sent ids; with several, only "success"
                // entries with an id count.
                val successfulIds = when (errorStatuses.size) {
                    1 -> requestIds
                    else -> errorStatuses
                        .filter { it.status.contentEquals("success") && it.id != null }
                        .map {
                            it.id ?: ""
                        }
                }

                // Removal runs before the mapped error state is posted, which keeps events of
                // already-closed requests from lingering.
                viewModel.removeBulkEvents(successfulIds)
                viewModel.bulkOperationState.postValue(
                    BulkOperationNetworkState(
                        networkState = viewModel.mapHttpErrorState(e),
                        bulkActionType = "close"
                    )
                )

                viewModel.closeEvent.postValue(
                    viewModel.buildBulkResponseStatuses(
                        requestIds,
                        errorStatuses
                    )
                )
            }

            else -> {
                val (internalErrorMessage, isButtonVisible) = viewModel.getError(e)
                viewModel.postBulkOperationError(
                    viewModel.bulkOperationState,
                    internalErrorMessage,
                    isButtonVisible,
                    "close"
                )
                // A DialogMessage is raised only when the error carries no action button.
                if (!isButtonVisible) {
                    viewModel.toastMessage.value =
                        DialogMessage(
                            internalErrorMessage
                        )
                }
            }
        }

        // This refresh follows both error branches.
        viewModel.signalRefresh()
    }
}
