/*
 * Final observer of getChangeApprovalDetail's zip, which receives the built detail sections on the
 * main thread. On success it sets loadingState to SUCCESS and then fills approvalDetails. Any
 * failure along the chain, whether from a request or from the builder, becomes loadingState's
 * error through getError.
 */
package com.calvodex.sdp.ondemand.approval.viewmodel

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.utils.ApprovalProperties
import io.reactivex.observers.DisposableSingleObserver
import java.util.ArrayList

class ChangeApprovalDetailObserver(private val viewModel: ApprovalViewModel)  :
    DisposableSingleObserver<ArrayList<ApprovalProperties>>() {
    override fun onError(e: Throwable) {

        val errorMessageAndIsNetworkError =
            viewModel.getError(e)

        val errorMessage = errorMessageAndIsNetworkError.first
        val isNetworkUnAvailableErrorThrown = errorMessageAndIsNetworkError.second

        with(viewModel) {
            loadingState.updateError(errorMessage, isNetworkUnAvailableErrorThrown)
        }
    }

    override fun onSuccess(changeDetailsList: ArrayList<ApprovalProperties>) {
        viewModel.loadingState.value = NetworkState.SUCCESS
        viewModel.approvalDetails.value = changeDetailsList
    }
}
