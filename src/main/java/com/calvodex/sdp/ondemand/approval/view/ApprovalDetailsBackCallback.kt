/*
 * Stands in for the default back action of the approval details activity, putting the activity's
 * current refresh flag into a result intent and then finishing it.
 */
package com.calvodex.sdp.ondemand.approval.view

import android.app.Activity
import android.content.Intent
import androidx.activity.OnBackPressedCallback

/**
 * Back press handler that returns the refresh-list flag as the activity result.
 */
class ApprovalDetailsBackCallback(
    val activity: ApprovalDetailsActivity
) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        Intent().also { backIntent ->
            backIntent.putExtra(
                "approval_list_refresh",
                activity.refreshPendingApprovalList
            )
            // The result is set before finish() so that the caller receives RESULT_OK together
            // with the flag.
            activity.setResult(Activity.RESULT_OK, backIntent)
            activity.finish()
        }
    }
}
