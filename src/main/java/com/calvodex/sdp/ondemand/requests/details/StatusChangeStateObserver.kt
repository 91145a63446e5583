/*
 * Tracks a status change on the request, showing a progress dialog while RUNNING. The dialog
 * closes once the change ends in SUCCESS, NO_NETWORK, FAILED or LOGOUT. SUCCESS triggers no reload
 * from here and ordinary failures show nothing, so the only message to the user comes on LOGOUT,
 * through the fragment's logout dialog.
 */
package com.calvodex.sdp.ondemand.requests.details

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status

class StatusChangeStateObserver internal constructor(private val fragment: RequestDetailsFragment) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val networkState = p1 as NetworkState?
        when (networkState?.status) {
            Status.RUNNING -> {
                val title = fragment.getString(R.string.message_updating_status)
                val message = fragment.getString(R.string.message_updating_status_description)
                fragment.showAlertProgressDialog(title, message)
            }
            Status.SUCCESS -> {
                fragment.dismissAlertProgressDialog()
            }
            Status.NO_NETWORK, Status.FAILED, Status.LOGOUT -> {
                fragment.dismissAlertProgressDialog()
                // The branch already covers three statuses, so this check picks LOGOUT out of
                // them.
                if (networkState?.status == Status.LOGOUT) {
                    fragment.showLogoutDialog(networkState!!.message)
                }
            }
            else -> {
                // do nothing...
            }
        }
    }
}
