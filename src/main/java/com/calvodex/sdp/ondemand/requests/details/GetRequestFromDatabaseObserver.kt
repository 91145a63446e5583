/*
 * Receives the requests stored in the database and appends their ids, in the order returned, to
 * whatever requestIds already holds, then sets requestListState to SUCCESS. An error sets a failed
 * state with the exception's localized message.
 */
package com.calvodex.sdp.ondemand.requests.details

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import io.reactivex.observers.DisposableSingleObserver

class GetRequestFromDatabaseObserver(
    private val viewModel: RequestDetailsPagerViewModel
) : DisposableSingleObserver<List<RequestListResponse.Request>>() {

    override fun onSuccess(requestItem: List<RequestListResponse.Request>) {
        viewModel.requestIds.addAll(requestItem.map { it.id })
        viewModel.requestListState.value = NetworkState.SUCCESS
    }

    override fun onError(e: Throwable) {
        viewModel.requestListState.value = NetworkState.failed(e.localizedMessage)
    }
}
