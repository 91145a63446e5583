/*
 * Applies a revoked delegation to ApprovalViewModel. On success, isDelegated and
 * isDelegationUpdating become false, originalApprover takes whatever the response carries, the
 * current approver is posted on approverEvent, and delegationState turns SUCCESS last. On failure,
 * getError's message and network flag go to delegationState and the flags stay unchanged.
 */
package com.calvodex.sdp.ondemand.approval.viewmodel

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.approval.model.RevokeDelegationResponse
import io.reactivex.observers.DisposableSingleObserver

class RevokeApprovalDelegationObserver(private val viewModel: ApprovalViewModel) :
    DisposableSingleObserver<RevokeDelegationResponse>() {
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

    override fun onSuccess(response: RevokeDelegationResponse) {
        viewModel.isDelegationUpdating = false
        viewModel.originalApprover = response.approval.originalApprover
        viewModel.isDelegated = false
        viewModel.approverEvent.postValue(response.approval.approver)
        viewModel.delegationState.value = NetworkState.SUCCESS
    }
}
