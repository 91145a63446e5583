/*
 * Handles the results of activities launched from the request details fragment, with the branch
 * picked by the integer type fixed at construction. Each branch acts only when the result code is
 * RESULT_OK, so a cancelled result changes nothing. Depending on the type, the result triggers a
 * fetch of details and summary, a snack bar offering the returned intent, a new attachments count,
 * or the deletion of the current worklog timer.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.google.android.material.snackbar.Snackbar
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.utils.SDPUtil

// [type] selects which launched activity's result this handler processes.
class RequestDetailsResultHandler(val fragment: RequestDetailsFragment, val type: Int) :
    ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult): Unit = with(fragment) {
        // Types 0, 1 and 2 have their own branches, and every other type takes the timer-deletion
        // branch.
        when (type) {
            0 -> if (result.resultCode == Activity.RESULT_OK) {
                // A missing extra defaults to false, so no fetch happens unless the launched
                // activity asked for one.
                if (result.data?.getBooleanExtra("refresh_request_details", false) == true)
                    viewModel.getRequestDetailsAndSummary(requestId, isSearchEnabled = true)
            }
            1 -> {
                val data = result.data
                if (result.resultCode == Activity.RESULT_OK) {
                    // Only an explicit true extra shows the snack bar. A missing or false extra
                    // makes the branch fetch details and summary instead.
                    if (data != null && data.hasExtra("can_requester_Reopen_as_new_request") &&
                        data.getBooleanExtra("can_requester_Reopen_as_new_request", false)
                    ) {
                        // The long duration is first passed through
                        // getAccessibilityTimeoutDuration.
                        Snackbar.make(
                            binding!!.root,
                            getString(R.string.reopened_as_new_request_success),
                            getAccessibilityTimeoutDuration(Snackbar.LENGTH_LONG)
                        ).apply {
                            setAction(R.string.view) {
                                // The returned result intent itself is started as the next
                                // activity.
                                startActivity(data)
                            }
                        }.show()
                    } else viewModel.getRequestDetailsAndSummary(requestId, isSearchEnabled = true)
                }
            }
            2 -> if (result.resultCode == Activity.RESULT_OK) {
                // A missing extra counts as 0 attachments. The count goes to the Attachments row
                // (the badge under "attachment" belongs to the latest conversation).
                val attachmentCount = result.data?.getIntExtra("attachments_count", 0) ?: 0
                binding!!.details.attachmentsSection.attachmentsCount.text = SDPUtil.formatBadgeCount(attachmentCount)
            }
            else -> if (result.resultCode == Activity.RESULT_OK) {
                // With no current worklog timer, nothing is deleted.
                viewModel.worklogTimer.value?.let {
                    viewModel.deleteWorklogTimer(
                        it.id,
                        requestId,
                        isTimerEnabled = true
                    )
                }
            }
        }
    }
}
