/*
 * Reacts to the state of a request-details edit. While RUNNING a progress dialog is shown. On
 * SUCCESS the dialog closes and the details and summary are fetched again for requestId. On
 * NO_NETWORK, FAILED or LOGOUT the state's message goes to a snackbar on the footer.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status

class DetailsEditStateObserver internal constructor(private val fragment: RequestDetailsFragment) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val state = p1 as NetworkState?
        when (state?.status) {
            Status.RUNNING -> {
                val title = fragment.getString(R.string.title_updating_request_details)
                val message = fragment.getString(R.string.message_updating_request_details)
                fragment.showAlertProgressDialog(title, message)
            }
            Status.SUCCESS -> {
                fragment.dismissAlertProgressDialog()
                fragment.viewModel().getRequestDetailsAndSummary(fragment.requestId, false)
            }
            // EMPTY and null reach the else branch instead, which leaves any progress dialog as it
            // is.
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
