/*
 * Drives the approver list for approval delegation through three kinds. Kind 0 delivers a loaded
 * list to the view model without appending. Kind 1 is a Boolean check on the network error state.
 * Any other kind turns a search query into a token-then-request Single.
 */
package com.calvodex.sdp.ondemand.approval.viewmodel

import com.calvodex.sdp.ondemand.approval.model.DelegateApproverListResponse
import imageloader.LambdaDispatcher
import io.reactivex.internal.operators.single.SingleFlatMap

class DelegateApproverFunction(
    private val viewModel: SelectUserForApprovalDelegationViewModel,
    private val kind: Int
) : (Any) -> Any {
    override fun invoke(p1: Any): Any = when (kind) {
        0 -> {
            viewModel.onApproversLoaded(
                append = false,
                response = p1 as DelegateApproverListResponse
            )
            Unit
        }
        // This returns the negation of the network-error check, so a filter using it passes an
        // item only when that check reports false.
        1 -> !viewModel.isNetworkUnAvailableErrorThrown(viewModel.stateLiveData, false)
        else -> {
            val query = p1 as String
            // The search starts at offset 0 with a trimmed query, while searchText keeps the query
            // exactly as typed.
            val body = SelectUserForApprovalDelegationViewModel.buildApproverListBody(0, query.trim())
            viewModel.searchText = query
            val tokenSingle = viewModel.oauthTokenFromIAM
            @Suppress("UNCHECKED_CAST")
            SingleFlatMap<String, Any>(tokenSingle, ApprovalRxAdapter(LambdaDispatcher(9, viewModel, body), 2)
                as io.reactivex.functions.Function<String, io.reactivex.SingleSource<Any>>)
        }
    }
}
