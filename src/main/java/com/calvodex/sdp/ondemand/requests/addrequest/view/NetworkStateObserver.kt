/*
 * Reflects a request state on the add-request activity and ignores null states. RUNNING opens a
 * progress dialog whose wording depends on edit mode. SUCCESS closes it and asks for an in-app
 * review. LOGOUT goes to the activity's logout handling. Any other status closes the dialog and
 * shows the state's message as an error.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.utils.InAppReviewManager

internal class NetworkStateObserver(
    private val receiver: AddRequestActivity
) : (NetworkState?) -> Unit {
    override fun invoke(networkState: NetworkState?) {
        val status = networkState?.status ?: return
        receiver.run {
            when (status) {
                Status.RUNNING -> {
                    if (viewModel.isEditMode) {
                        showProgressDialog(
                            getString(R.string.add_request_submit_processing),
                            getString(R.string.add_request_submit_wait)
                        )
                    } else {
                        showProgressDialog(
                            getString(R.string.processing_duplicate),
                            getString(R.string.please_wait)
                        )
                    }
                }
                Status.SUCCESS -> {
                    hideProgressDialog()
                    InAppReviewManager.requestInAppReview(receiver)
                }
                Status.LOGOUT -> {
                    handleLogout(networkState.message, true)
                }
                else -> {
                    hideProgressDialog()
                    // Expects a failure state to carry a message, since the non-null assertion
                    // throws on a null one.
                    showErrorMessage(networkState.message!!)
                }
            }
        }
    }
}
