/*
 * Serves as the click listener for SearchAssetsActivity, with the action code fixed at
 * construction choosing the branch. Codes 0 to 2 open the scanner, the filter sheet or go back.
 * Code 3 opens the multi-select menu. Any other code opens the customer chooser. Bottom sheets are
 * looked up by tag first, so repeated taps show at most one.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.content.Intent
import android.view.View
import android.widget.Toast
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.msp.CustomerChooserBottomSheetFragment
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.solution.view.FilterChooserBottomSheet
import com.calvodex.sdp.ondemand.utils.hideKeyboard

class ClickHandler(val activity: SearchAssetsActivity, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // The keyboard is hidden before leaving, so it does not stay over the scanner.
                hideKeyboard(activity.binding.searchView)
                val intent = Intent(activity, AssetsScannerActivity::class.java)
                // This flag is the only extra the scanner gets. Its result comes back through
                // filterResultLauncher.
                intent.putExtra("is_search_asset", true)
                activity.filterResultLauncher.launch(intent)
            }
            1 -> {
                val existingFragment =
                    activity.supportFragmentManager.findFragmentByTag("filter_dialog")
                // A fragment that has the tag but is not added counts as absent, so a fresh sheet
                // is shown.
                if (existingFragment == null || !existingFragment.isAdded) {
                    val filterBottomSheet = FilterChooserBottomSheet.newInstance(
                        activity.getString(R.string.filter_by),
                        activity.selectedFilterId,
                        "search_assets_filter", true
                    )
                    filterBottomSheet.show(activity.supportFragmentManager, "filter_dialog")
                }
            }
            2 -> {
                activity.onBackPressedDispatcher.onBackPressed()
            }
            3 -> {
                // The checks run in order: a required but missing customer wins over a deleted
                // one. The menu opens only when both checks pass.
                if (MspUtils.isCustomerSelectionRequired(AppDelegate.getInstance().customerId)) {
                    activity.showToast(activity.getString(R.string.select_customer_first), Toast.LENGTH_SHORT)
                } else if (MspUtils.isDeleted(AppDelegate.getInstance().customer)) {
                    activity.showToast(activity.getString(R.string.customer_access_restricted), Toast.LENGTH_SHORT)
                } else {
                    // Snapshots the selection keys, so later selection changes do not alter the
                    // list passed to the dialog.
                    val assetIdList = ArrayList<String>().apply {
                        activity.tracker.selection.toList().let { addAll(it) }
                    }
                    // Both leading arguments are null, and only the id list is supplied.
                    AssetMultiSelectMenuDialog.newInstance(null, null, assetIdList)
                        .show(activity.supportFragmentManager, "asset_multi_select")
                }
            }
            else -> {
                // Uses the same tag check as the filter sheet, here for the customer chooser.
                val existingFragment =
                    activity.supportFragmentManager.findFragmentByTag("customer_bottom_sheet_tag")
                if (existingFragment == null || !existingFragment.isAdded) {
                    val customerPickerBottomSheet =
                        CustomerChooserBottomSheetFragment.newInstance(null, true)
                    customerPickerBottomSheet.show(
                        activity.supportFragmentManager,
                        "customer_bottom_sheet_tag"
                    )
                }
            }
        }
    }
}
