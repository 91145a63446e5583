/*
 * Drives the detail activity from the network state of a request update: running shows a progress
 * dialog, success hides it and closes the screen, and failure or no network hides it and shows the
 * message in a snack bar anchored to the floating action button.
 */
package com.calvodex.sdp.ondemand.requests.details

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status

internal class FabStateObserver(private val receiver: RequestDetailActivity) : (NetworkState?) -> Unit {
    override fun invoke(networkState: NetworkState?) {
        with(receiver) {
            when (networkState?.status) {
                Status.RUNNING -> {
                    val title = getString(R.string.updating_request)
                    val message = getString(R.string.updating_request_message)
                    showProgressDialog(title, message)
                }

                Status.SUCCESS -> {
                    hideProgressDialog()
                    finish()
                }

                Status.FAILED, Status.NO_NETWORK -> {
                    hideProgressDialog()
                    // The message is asserted non-null, so a failed or no-network state without a
                    // message throws here.
                    showSnackBar(binding.fab, networkState.message!!)
                }

                Status.EMPTY, Status.LOGOUT -> {
                    // no-op
                }

                null -> {
                    // no-op
                }
            }
        }
    }
}
