/*
 * Shows a progress dialog while a submission runs and closes it for every other non-null status.
 * SUCCESS also refreshes the attachments adapter, and LOGOUT passes the state's message to the
 * activity's logout handling.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status

internal class SubmitStateObserver(
    private val receiver: AddRequestActivity
) : (NetworkState?) -> Unit {
    override fun invoke(networkState: NetworkState?) {
        // A null state or status returns early and leaves any open dialog showing.
        val status = networkState?.status ?: return
        receiver.run {
            when (status) {
                Status.RUNNING -> {
                    showProgressDialog(
                        getString(R.string.please_wait),
                        getString(R.string.submitting_request)
                    )
                }
                Status.SUCCESS -> {
                    hideProgressDialog()
                    // Runs after the dialog is closed, so the attachments list is redrawn once
                    // submission has finished.
                    getAttachmentsAdapter().notifyDataSetChanged()
                }
                Status.LOGOUT -> {
                    hideProgressDialog()
                    handleLogout(networkState.message, true)
                }
                else -> {
                    hideProgressDialog()
                }
            }
        }
    }
}
