/*
 * Handles the states of the save request. RUNNING shows a please-wait dialog whose message depends
 * on isEditMode. SUCCESS hides the progress, sets RESULT_OK and finishes the activity, and any
 * other state only hides the progress.
 */
package com.calvodex.sdp.ondemand.requests.worklog.view

import android.app.Activity
import android.content.Intent
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status

internal class WorklogSaveObserver(private val receiver: AddWorklogActivity) : (NetworkState) -> Unit {
    override fun invoke(state: NetworkState) {
        val context = receiver as android.content.Context
        when (state.status) {
            Status.RUNNING -> {
                val message = if (receiver.isEditMode) context.getString(R.string.worklog_updated_successfully) else context.getString(R.string.worklog_added_successfully)
                val title = context.getString(R.string.please_wait)
                receiver.showMessageDialog(title, message)
            }
            Status.SUCCESS -> {
                receiver.hideProgress()
                // An Intent carrying refresh_request=true is returned only when the first-response
                // box is checked; otherwise the result carries no data.
                val intent = if (receiver.binding.cbMarkAsFirstResponse.isChecked) {
                    Intent().apply { putExtra("refresh_request", true) }
                } else null
                receiver.setResult(Activity.RESULT_OK, intent)
                receiver.finish()
            }
            else -> {
                receiver.hideProgress()
            }
        }
    }
}
