/*
 * Maps each close-request network state onto the detail activity's dialogs: a running call shows a
 * progress dialog, a failure shows a message dialog, and success or any other state hides the
 * progress dialog.
 */
package com.calvodex.sdp.ondemand.requests.details

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status

internal class CloseRequestObserver(private val receiver: RequestDetailActivity) : (NetworkState?) -> Unit {
    override fun invoke(networkState: NetworkState?) {
        with(receiver) {
            // A null state reaches the else branch, because the safe call yields a null status.
            when (networkState?.status) {
                Status.RUNNING -> {
                    val title = getString(R.string.closing)
                    val message = getString(R.string.please_wait)
                    showProgressDialog(title, message)
                }

                Status.FAILED -> {
                    showMessageDialog(networkState.message, true)
                }

                Status.SUCCESS -> {
                    hideProgressDialog()
                }

                else -> hideProgressDialog()
            }
        }
    }
}
