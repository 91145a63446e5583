/*
 * Turns network states from a resolve action into dialog updates on RequestDetailsFragment.
 * RUNNING opens a progress dialog, and the SUCCESS, FAILED and NO_NETWORK cases close it. On
 * success the cached request summary is edited in place and then republished. A null state falls
 * through to the empty else branch.
 */
package com.calvodex.sdp.ondemand.requests.details

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status

internal class RequestStateObserver(
    private val fragment: RequestDetailsFragment
) : (NetworkState?) -> Unit {
    override fun invoke(state: NetworkState?) {
        when(state?.status) {
            Status.RUNNING -> {
                // The two strings form the dialog's title and message for the pending resolve.
                fragment.showAlertProgressDialog(fragment.getString(R.string.marking_request_as), fragment.getString(R.string.request_resolved))
            }
            Status.SUCCESS -> {
                fragment.dismissAlertProgressDialog()
                fragment.viewModel.requestSummaryLiveData.value?.apply {
                    // A successful resolve stops the user's running timer, if any, so the active
                    // timer count drops by one, e.g. 2 becomes 1.
                    if (myTimerEnabled == true) {
                        worklogTimerCount = worklogTimerCount.minus(1)
                    }
                    myTimerEnabled = false
                    // Reassigning the same edited object through value makes LiveData notify its
                    // observers of the changed summary.
                    fragment.viewModel.requestSummaryLiveData.value = this
                }
            }

            Status.NO_NETWORK -> {
                fragment.dismissAlertProgressDialog()
            }
            Status.FAILED -> {
                fragment.dismissAlertProgressDialog()
                // A null failure message is passed on as an empty string.
                fragment.showLogoutDialog(state?.message ?: "")
            }
            Status.LOGOUT -> {
                // A LOGOUT state reloads the request details and summary for the fragment's
                // requestId, with false as the second argument.
                fragment.viewModel.getRequestDetailsAndSummary(fragment.requestId, false)
            }

            Status.LOGOUT -> {}

            else -> {}
        }
    }
}
