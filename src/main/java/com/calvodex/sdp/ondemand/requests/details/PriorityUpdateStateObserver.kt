/*
 * Follows a priority change on the request. While RUNNING a progress dialog is shown. On SUCCESS
 * the dialog closes and getRequestDetailsAndLinksFromServer reloads the request for the fragment's
 * requestId, so the screen is refreshed from the server. NO_NETWORK, FAILED and LOGOUT close the
 * dialog and show the state's message in a footer snackbar, while other statuses and null are
 * ignored.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status

class PriorityUpdateStateObserver internal constructor(private val fragment: RequestDetailsFragment) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val state = p1 as NetworkState?
        when (state?.status) {
            Status.RUNNING -> {
                val title = fragment.getString(R.string.message_updating_priority)
                val message = fragment.getString(R.string.message_updating_priority_description)
                fragment.showAlertProgressDialog(title, message)
            }
            Status.SUCCESS -> {
                fragment.dismissAlertProgressDialog()
                fragment.viewModel().getRequestDetailsAndLinksFromServer(fragment.requestId)
            }
            Status.NO_NETWORK, Status.FAILED, Status.LOGOUT -> {
                fragment.dismissAlertProgressDialog()
                fragment.showSnackbar((fragment.activity as RequestDetailActivity).findViewById<View>(R.id.footerLayout)!!, state!!.message)
            }
            else -> {
                // do nothing...
            }
        }
    }
}
