/*
 * Turns the states of a remove-watcher call into details-screen feedback: a progress dialog while
 * it runs, then on success the watch state is cleared with a toast, and on failure the message is
 * shown in a snackbar.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.view.View
import android.widget.Toast
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status

/**
 * Used as a lambda observer whose argument is a NetworkState or null.
 */
class RemoveWatcherStateObserver internal constructor(private val fragment: RequestDetailsFragment) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // A null state gives a null status, which falls to the else branch and changes nothing.
        val networkState = p1 as NetworkState?
        when (networkState?.status) {
            Status.RUNNING -> {
                val title = fragment.getString(R.string.title_removing_watcher)
                val message = fragment.getString(R.string.message_removing_watcher)
                fragment.showAlertProgressDialog(title, message)
            }
            Status.SUCCESS -> {
                fragment.dismissAlertProgressDialog()
                fragment.updateWatchState(false)
                fragment.showToast(fragment.getString(R.string.message_watcher_removed_successfully), Toast.LENGTH_SHORT)
            }
            // EMPTY is handled here too. Without it, that status would hit the else
            // branch and leave the progress dialog showing.
            Status.NO_NETWORK, Status.EMPTY, Status.FAILED, Status.LOGOUT -> {
                fragment.dismissAlertProgressDialog()
                // The snackbar is anchored on the footer of the host activity, so the host must be
                // a RequestDetailActivity.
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
