/*
 * Works as both the activity-result callback and the tab-labelling strategy for
 * ScanResultActivity. A result reloads the scanned assets, and tab titles show counts taken from
 * the activity's scan view model.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.app.Activity
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.calvodex.sdp.ondemand.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class ScanResultCallbacks(
    private val activity: ScanResultActivity,
    private val kind: Int
) : ActivityResultCallback<ActivityResult>, TabLayoutMediator.TabConfigurationStrategy {

    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            // For every kind, only RESULT_OK reloads the assets; a cancelled or other result
            // leaves the screen unchanged.
            0 -> if (result.resultCode == Activity.RESULT_OK) {
                activity.loadScannedAssets()
            }
            else -> if (result.resultCode == Activity.RESULT_OK) {
                activity.loadScannedAssets()
            }
        }
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val binding = activity.binding
        // The tab layout and add-tag button are made visible whenever a tab is configured.
        binding.tabLayout.visibility = View.VISIBLE
        binding.addTagFab.visibility = View.VISIBLE
        // Position 0 gets the scanned label with the matched count, and any other position gets
        // the failed label with the unmatched count. For example, 3 matched assets gives the
        // scanned label followed by "(3)" with no space.
        tab.text = if (position == 0) {
            activity.getString(R.string.scanned_tags) + "(" + activity.getScanViewModel().matchedAssets.size + ")"
        } else {
            activity.getString(R.string.failed_tags) + "(" + activity.getScanViewModel().unmatchedBarcodes.size + ")"
        }
    }
}
