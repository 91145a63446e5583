/*
 * Handles a NetworkState by its status. Success and logout only hide the progress dialog, and no
 * network shows a failure alert. Failure stops loading, hides the dialog and shows the state's
 * message.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.view

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status

class ErrorStateObserver(private val activity: RequestReplyForwardActivity) :
    Function1<NetworkState?, Unit> {
    override fun invoke(state: NetworkState?): Unit =

        when (state?.status) {
            Status.SUCCESS -> {
                activity.hideProgressDialog()
            }
            // The progress dialog is not hidden in this branch.
            Status.NO_NETWORK -> {
                val title = activity.getString(R.string.common_failure)
                val message = activity.getString(R.string.customer_portal_network_disconnected)
                activity.showAlert(title, message)

            }

            Status.LOGOUT -> {
                activity.hideProgressDialog()

            }
            Status.FAILED -> {
                activity.stopLoading()
                activity.hideProgressDialog()
                activity.showErrorMessage(state?.message, true)
            }
            // Because the when is the function's value, it must cover every Status and null. A new
            // status value would fail to compile here.
            Status.RUNNING, Status.EMPTY, null -> {}
        }
}
