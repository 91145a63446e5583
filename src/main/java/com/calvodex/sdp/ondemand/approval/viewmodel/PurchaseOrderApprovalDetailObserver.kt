/*
 * Final observer of getPurchaseOrderApprovalDetail's three-way zip, running on the main thread.
 * The mapped sections go into approvalDetails right after loadingState turns SUCCESS. A failure
 * from any request, the follow-up load or the mapper becomes loadingState's error through
 * getError.
 */
package com.calvodex.sdp.ondemand.approval.viewmodel

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.utils.ApprovalProperties
import io.reactivex.observers.DisposableSingleObserver
import java.util.ArrayList

class PurchaseOrderApprovalDetailObserver(private val viewModel: ApprovalViewModel) :
    DisposableSingleObserver<ArrayList<ApprovalProperties>>() {

    override fun onError(e: Throwable) {
        val errorMessageAndIsNetworkError = viewModel.getError(e)
        val errorMessage = errorMessageAndIsNetworkError.first
        val isNetworkError = errorMessageAndIsNetworkError.second
        with(viewModel) {
            loadingState.updateError(errorMessage, isNetworkError)
        }
    }

    override fun onSuccess(purchaseApprovalFieldsList: ArrayList<ApprovalProperties>) {
        viewModel.loadingState.value = NetworkState.SUCCESS
        viewModel.approvalDetails.value = purchaseApprovalFieldsList
    }
}
