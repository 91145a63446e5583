/*
 * Applies the outcome of a delegation call to the shared ApprovalViewModel. A failure is mapped by
 * getError into delegationState. A success records the original approver, marks the approval as
 * delegated, emits the new approver on approverEvent and finally sets delegationState to SUCCESS.
 */
package com.calvodex.sdp.ondemand.approval.viewmodel

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.approval.model.DelegateApprovalResponse
import io.reactivex.observers.DisposableSingleObserver

class ApprovalDelegationObserver(private val viewModel: ApprovalViewModel) :
    DisposableSingleObserver<DelegateApprovalResponse>() {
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

    override fun onSuccess(response: DelegateApprovalResponse) {
        // Every view model field changes before delegationState does, so observers of that state
        // already see the new values.
        viewModel.isDelegationUpdating = false
        viewModel.originalApprover = response.approval.originalApprover
        viewModel.isDelegated = true
        viewModel.approverEvent.postValue(response.approval.approver)
        viewModel.delegationState.value = NetworkState.SUCCESS
    }
}
