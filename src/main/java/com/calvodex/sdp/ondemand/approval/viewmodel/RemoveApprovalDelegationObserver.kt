/*
 * Applies a successful hide of a delegated approval to ApprovalViewModel. It clears
 * originalApprover, sets isDelegationUpdating to true, posts the response's approver on
 * approverEvent and sets delegationState to SUCCESS, leaving isDelegated as it was. Errors are
 * mapped by getError onto delegationState.
 */
package com.calvodex.sdp.ondemand.approval.viewmodel

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.approval.model.HideDelegateApprovalResponse
import io.reactivex.observers.DisposableSingleObserver

class RemoveApprovalDelegationObserver(private val viewModel: ApprovalViewModel) :
    DisposableSingleObserver<HideDelegateApprovalResponse>() {
    override fun onError(e: Throwable) {

        val errorMessageAndIsNetworkError =
            viewModel.getError(e)

        val errorMessage = errorMessageAndIsNetworkError.first
        val isNetworkUnAvailableErrorThrown = errorMessageAndIsNetworkError.second

        with(viewModel) {
            delegationState.updateError(
                errorMessage,
                isNetworkUnAvailableErrorThrown
            )
        }
    }

    override fun onSuccess(response: HideDelegateApprovalResponse) {
        viewModel.isDelegationUpdating = true
        viewModel.originalApprover = null
        viewModel.approverEvent.postValue(response.approval.approver)
        viewModel.delegationState.value = NetworkState.SUCCESS
    }
}
