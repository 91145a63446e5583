/*
 * Acts both as an activity-result callback and as a tab configuration strategy, with behaviour
 * chosen by kind. Each result branch acts only on RESULT_OK. Kind 0 writes a scanned value into
 * the selected form field and reports that position as changed. Kind 1 refreshes the configured
 * sites and notifies dependencies. Any other kind marks an asset as audited and refreshes the
 * pending assets. onConfigureTab ignores kind and always casts owner to FenteTroDetailActivity.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class FenteTroResultCallback(
    private val owner: Any,
    private val kind: Int
) : ActivityResultCallback<ActivityResult>, TabLayoutMediator.TabConfigurationStrategy {

    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            0 -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    // A missing extra becomes an empty string, which replaces the field's previous
                    // value.
                    val scannedValue = result.data?.getStringExtra("scanned_input") ?: ""
                    val activity = owner as AddNewlyIdentifiedAssetActivity
                    val assetDetail = activity.editAssetFormAdapter.currentList[activity.selectedItemPosition]
                    assetDetail.defaultValue = scannedValue
                    assetDetail.selectedValue = scannedValue
                    assetDetail.viewProperties.errorMessage = null
                    activity.viewModel.itemChangedEvent.value = activity.selectedItemPosition
                }
            }
            1 -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    val fragment = owner as FenteTroConfiguredSitesFragment
                    fragment.onRefresh()
                    // dependencies is nullable; a null callback is skipped while the list still refreshes.
                    fragment.dependencies?.invoke(true)
                }
            }
            else -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    val fragment = owner as PendingAssetsFragment
                    fragment.isAssetAudited = true
                    fragment.onRefresh()
                }
            }
        }
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val activity = owner as FenteTroDetailActivity
        // The position indexes tabTitles directly, so there must be a title for every tab the
        // mediator creates.
        tab.text = activity.tabTitles.value[position]
    }

}
