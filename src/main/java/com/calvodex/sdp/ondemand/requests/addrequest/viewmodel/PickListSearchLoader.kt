/*
 * Builds a network gate (kind 0) and a first-page pick-list search (any other kind). The search
 * sets networkState to running and wraps the authenticated request in a SingleMap, which hands the
 * response to PickListPageLoader kind 1. On error it lets AddRequestRxAdapter kind 25 produce the
 * result.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.google.gson.JsonElement
import java.util.Optional
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.internal.operators.single.SingleOnErrorReturn

class PickListSearchLoader(
    private val viewModel: PickListPaginationViewModel,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        when (kind) {
            // The search passes only when no network-unavailable error is reported.
            0 -> return !viewModel.isNetworkUnAvailableErrorThrown(viewModel.networkState, false)
            else -> {
                val query = input as String
                // Page 1 is requested, so each new query starts from the first page.
                val requestBody = viewModel.buildRequestBody(query, 1)
                viewModel.networkState.setValue(PaginationNetworkState.running())
                val single = viewModel.buildAuthenticatedRequest(requestBody)
                val mapped =
                    SingleMap(single, io.reactivex.functions.Function<Optional<JsonElement>, Any?> { PickListPageLoader(viewModel, query, 1)(it) })
                return SingleOnErrorReturn(mapped, AddRequestRxAdapter(viewModel, 25), null)
            }
        }
    }
}
