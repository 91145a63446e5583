/*
 * Maps each add-watcher NetworkState onto the owning RequestDetailsFragment. RUNNING opens a
 * progress dialog. SUCCESS closes it, marks the request as watched and shows a short toast. The
 * failure statuses close it and put the state's message in a snackbar on the host activity's
 * footer.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.view.View
import android.widget.Toast
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status

class AddWatcherStateObserver internal constructor(private val fragment: RequestDetailsFragment) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // A null value has no status, so it matches no branch and lands in the do-nothing else.
        val networkState = p1 as NetworkState?
        when (networkState?.status) {
            Status.RUNNING -> {
                val title = fragment.getString(R.string.title_adding_watcher)
                val message = fragment.getString(R.string.message_adding_watcher)
                fragment.showAlertProgressDialog(title, message)
            }
            Status.SUCCESS -> {
                fragment.dismissAlertProgressDialog()
                fragment.updateWatchState(true)
                fragment.showToast(fragment.getString(R.string.message_watcher_added_successfully), Toast.LENGTH_SHORT)
            }
            // EMPTY is included so the dialog is always dismissed and the message shown
            // for that status too.
            Status.NO_NETWORK, Status.EMPTY, Status.FAILED, Status.LOGOUT -> {
                fragment.dismissAlertProgressDialog()
                // Assumes the host is RequestDetailActivity and has a footerLayout view; otherwise
                // the cast or the !! throws.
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
