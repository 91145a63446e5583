/*
 * Handles results from activities started by the pending-approvals screen, with kind choosing the
 * check. Kind 0 reloads the list when an OK result carries approval_list_refresh set to true. Any
 * other kind reloads when an OK result carries is_reply_or_comment_added set to true; a missing
 * extra counts as false.
 */
package com.calvodex.sdp.ondemand.approval.view

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

class ActivityResultHandler(private val fragment: PendingApprovalsFragment, private val kind: Int) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            0 -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    val data = result.data
                    if (data?.getBooleanExtra("approval_list_refresh", false) == true) {
                        // Posting to the swipe-refresh view delays the reload to that view's
                        // queue, where kind 0 of ApprovalActionRunnable shows the spinner and
                        // calls onRefresh.
                        fragment.binding!!.swipeRefresh.post(ApprovalActionRunnable(fragment, 0))
                    }
                }
            }
            else -> {
                val data = result.data
                if (data != null && result.resultCode == Activity.RESULT_OK && data.getBooleanExtra("is_reply_or_comment_added", false)) {
                    fragment.onRefresh()
                }
            }
        }
    }
}
