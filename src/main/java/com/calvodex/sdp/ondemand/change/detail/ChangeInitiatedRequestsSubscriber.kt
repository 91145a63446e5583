package com.calvodex.sdp.ondemand.change.detail

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import io.reactivex.observers.DisposableSingleObserver

/**
 * Receives one page of the requests associated with a change (ChangeRequestAssociationsFragment):
 * a load-more page is appended to the listed requests, any other page (and a swipe refresh, which
 * passes initializeMap) replaces them.
 */
open class ChangeInitiatedRequestsSubscriber(
    private val viewModel: ChangeAssociationsViewModel,
    private val initializeMap: Boolean,
    private val isLoadMore: Boolean
) : DisposableSingleObserver<RequestListResponse>() {

    override fun onSuccess(response: RequestListResponse) {
        viewModel.hasMoreRows = response.listInfo?.hasMoreRows ?: false
        val rows = if (isLoadMore && !initializeMap) {
            viewModel.requestsList.value.orEmpty() + response.requests
        } else {
            response.requests
        }
        viewModel.requestsList.value = rows
        viewModel.paginationState.value = if (rows.isEmpty()) {
            PaginationNetworkState.empty(R.drawable.ic_no_results, viewModel.getString(R.string.no_requests_in_filter))
        } else {
            PaginationNetworkState.SUCCESS
        }
    }

    override fun onError(e: Throwable) {
        val (message, isSessionExpired) = viewModel.getError(e)
        viewModel.updateError(viewModel.paginationState, isLoadMore, message, isSessionExpired)
    }
}

/** The same page handling for the requests that initiated the change. */
class ChangeInitiatedByRequestsSubscriber(
    viewModel: ChangeAssociationsViewModel,
    initializeMap: Boolean,
    isLoadMore: Boolean
) : ChangeInitiatedRequestsSubscriber(viewModel, initializeMap, isLoadMore)
