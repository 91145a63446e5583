/*
 * Serves two roles for the asset details screen. As the tab configuration strategy, it titles each
 * tab from the activity's tabTitles by position. As a result callback, it reacts only to
 * RESULT_OK. Mode 1 marks the asset updated, flags both history lists for refresh and fetches the
 * asset again. Any other mode resets the details and jumps to the tab for the current asset type.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class AssetDetailsTabListener(
    val activity: AssetDetailsActivity,
    val mode: Int
) : TabLayoutMediator.TabConfigurationStrategy, ActivityResultCallback<ActivityResult>{

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // tabTitles must hold an entry for every pager position.
        tab.text = activity.tabTitles[position]
    }

    override fun onActivityResult(result: ActivityResult) {
        when (mode) {
            1 -> {
                if(result.resultCode == Activity.RESULT_OK) {
                    activity.viewModel.isAssetUpdated = true
                    activity.refreshHistory = true
                    activity.refreshStateHistory = true
                    activity.viewModel.getAsset(activity.productTypeApiPluralName)
                }
            }
            else -> {
                if(result.resultCode == Activity.RESULT_OK) {
                    activity.viewModel.resetAssetDetails()
                    // No asset type selects the first tab, each type the tab after it
                    val position: Int = when (val type = activity.assetType) {
                        null -> 0
                        else -> type.ordinal + 1
                    }
                    // For example, a type with ordinal 2 selects position 3. Passing false
                    // switches tabs without a scroll animation.
                    activity.binding.viewPager.setCurrentItem(position, false)
                }
            }
        }
    }
}
