/*
 * Serves ApprovalDetailsActivity as an activity-result callback that refreshes the attachment
 * count, and ApprovalLevelsListActivity as a tab-title strategy. Each method casts the held
 * BaseActivity to its own activity type, so one instance works only in the role that matches its
 * host.
 */
package com.calvodex.sdp.ondemand.approval.view

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.calvodex.sdp.ondemand.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.calvodex.sdp.ondemand.utils.BaseActivity

class ApprovalDetailsTabCallback(
    private val activity: BaseActivity
) : ActivityResultCallback<ActivityResult>, TabLayoutMediator.TabConfigurationStrategy {

    override fun onActivityResult(result: ActivityResult) {
        val resultCode = result.resultCode
        val data = result.data
        // The count updates only for an OK result that carries the attachments_count extra; any
        // other result leaves the shown count unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (data.hasExtra("attachments_count")) {
                val docCount: Int = data.getIntExtra("attachments_count", 0)
                (activity as ApprovalDetailsActivity).showApprovalCount(docCount.toString())
            }
        }
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val levelsActivity = activity as ApprovalLevelsListActivity
        // The page entry at this position must be a String key, or the cast throws.
        val jobj = levelsActivity.pages[position] as String
        // Maps each page key to its tab title; an unknown key gets the comments title, the same as
        // the comments page.
        val title = when (jobj) {
            "module_request_approval_comments" -> levelsActivity.getString(R.string.approval_comments)
            "module_request_details" -> levelsActivity.getString(R.string.approval_details)
            "module_request_approval_level" -> levelsActivity.getString(R.string.approval_levels)
            else -> levelsActivity.getString(R.string.approval_comments)
        }
        tab.text = title
    }
}
