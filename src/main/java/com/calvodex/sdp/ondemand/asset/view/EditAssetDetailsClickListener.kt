/*
 * Handles one button of the asset edit screen, chosen by the action code given at construction: 0
 * goes back, 1 saves the form, and any other value opens the scanner to collect more barcodes. The
 * listener keeps no state and reads the view model, form list and launcher from the activity at
 * click time.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.content.Intent
import android.view.View

class EditAssetDetailsClickListener(
    private val activity: EditAssetDetailsActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(action) {
            // Close the screen
            0 -> {
                activity.onBackPressedDispatcher.onBackPressed()
            }
            // Save the form: update an existing asset or add a new one
            1 -> {
                val viewModel = activity.viewModel
                // In edit mode the activity's asset id must be set, because a null id throws here.
                if (viewModel.editMode) {
                    viewModel.updateAsset(
                        activity.assetId!!,
                        activity.formAdapter.currentList
                    )
                }
                else {
                    viewModel.addAsset(activity.formAdapter.currentList)
                }
            }
            // Open the scanner to add more barcodes
            else -> {
                Intent(activity, AssetsScannerActivity::class.java).apply {
                    // The scanner gets the current pending barcodes under the same key that
                    // EditAssetScanResultCallback reads back.
                    putParcelableArrayListExtra("scanned_barcodes", activity.viewModel.pendingDetails)
                    putExtra("is_scan_asset", false)
                    putExtra("is_scan_more", true)
                    activity.detailsLauncher.launch(this)
                }
            }
        }
    }
}
