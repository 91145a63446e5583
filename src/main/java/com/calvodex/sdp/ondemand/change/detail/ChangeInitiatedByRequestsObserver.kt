/*
 * Handles one response from an RxJava Single of request lists and merges it into the view model's
 * requestsList. It also updates hasMoreRows and paginationState. With clearExisting true the
 * response replaces the held list, and with false it is appended. Errors go through getError,
 * which yields a message and a display flag, and updateError then applies them together with
 * isInitiatedByRequests.
 */
package com.calvodex.sdp.ondemand.change.detail

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import io.reactivex.observers.DisposableSingleObserver

class ChangeInitiatedByRequestsObserver(
    private val viewModel: ChangeAssociationsViewModel,
    private val clearExisting: Boolean,
    private val isInitiatedByRequests:Boolean
) : DisposableSingleObserver<RequestListResponse>() {
    override fun onError(e: Throwable) {
        val (message, isUserToDisplay) = viewModel.getError(e)
        viewModel.updateError(
            viewModel.paginationState,
            isInitiatedByRequests,
            message,
            isUserToDisplay
        )

    }

    override fun onSuccess(response: RequestListResponse) {
        viewModel.apply {
            // A response without listInfo is treated as having no more rows.
            hasMoreRows = response.listInfo?.hasMoreRows ?: false
            val requests: MutableList<Any> = arrayListOf()
            // The held items are copied first so the new page is appended after them. For example,
            // 20 held items plus 10 new ones gives 30.
            if (!viewModel.requestsList.value.isNullOrEmpty()) {
                response.let {
                    requests.addAll(viewModel.requestsList.value as List<Any>)
                }
            }
            // On a refresh the copy is dropped, so only the new page remains.
            if (clearExisting) {
                requests.clear()
            }
            response.let { requests.addAll(it.requests) }

            // An empty merged list posts the empty state with the no-associations icon and
            // message; anything else posts SUCCESS.
            if (requests.isEmpty()) {
                viewModel.paginationState.postValue(
                    PaginationNetworkState.empty(
                        R.drawable.ic_no_associations,
                        viewModel.getString(R.string.chg_no_associated_requests_message)
                    )
                )
            }else{
                viewModel.paginationState.postValue(PaginationNetworkState.SUCCESS)
            }
            // postValue lets this run off the main thread. The state is posted before the list.
            viewModel.requestsList.postValue(requests)
        }
    }
}
