/*
 * Handles the states of a general request update with the same steps as the priority observer.
 * RUNNING opens a progress dialog, and SUCCESS reloads details and links from the server for
 * requestId. NO_NETWORK, FAILED or LOGOUT show a footer snackbar carrying the state's message.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status

class RequestUpdateStateObserver internal constructor(private val fragment: RequestDetailsFragment) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val networkState = p1 as NetworkState?
        when (networkState?.status) {
            Status.RUNNING -> {
                val title = fragment.getString(R.string.title_updating_request)
                val message = fragment.getString(R.string.message_updating_request)
                fragment.showAlertProgressDialog(title, message)
            }
            Status.SUCCESS -> {
                fragment.dismissAlertProgressDialog()
                fragment.viewModel().getRequestDetailsAndLinksFromServer(fragment.requestId)
            }
            Status.NO_NETWORK, Status.FAILED, Status.LOGOUT -> {
                fragment.dismissAlertProgressDialog()
                // LOGOUT gets only a snackbar here, not the logout dialog that the fetch and
                // status-change observers open.
                fragment.showSnackbar(
                    (fragment.activity as RequestDetailActivity).findViewById<View>(R.id.footerLayout)!!,
                    networkState!!.message
                )
            }
            else -> {
                // do nothing...
            }
        }
    }
}
