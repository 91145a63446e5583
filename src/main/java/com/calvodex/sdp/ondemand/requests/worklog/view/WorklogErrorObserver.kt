/*
 * Reacts to network states on the worklog screen. RUNNING shows the deleting-worklog message,
 * FAILED hides the progress and shows the error, and SUCCESS and LOGOUT only hide the progress.
 */
package com.calvodex.sdp.ondemand.requests.worklog.view

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status

internal class WorklogErrorObserver(private val receiver: AddWorklogActivity) : (NetworkState?) -> Unit {
    override fun invoke(state: NetworkState?) {
        val context = receiver as android.content.Context
        // A null state is ignored. Every non-null status except RUNNING dismisses the progress
        // dialog.
        when (state?.status) {
            Status.FAILED -> {
                receiver.hideProgress()
                // The status was read from a non-null state, so state!! holds in this branch.
                receiver.showError(state!!.message, true)
            }
            Status.RUNNING -> {
                val message = context.getString(R.string.deleting_worklog)
                // The title is empty, so the dialog carries only the message.
                receiver.showMessageDialog("", message)
            }
            Status.SUCCESS -> receiver.hideProgress()
            Status.LOGOUT -> receiver.hideProgress()
            else -> {}
        }
    }
}
