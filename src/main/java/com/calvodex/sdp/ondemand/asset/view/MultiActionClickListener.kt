/*
 * Dispatches clicks from several asset screens through one listener. It chooses by action code and
 * casts target to the screen type that code expects, so a mismatched target throws
 * ClassCastException. Codes 2, 3 and 5 go back, and the fallback finishes a web view screen. Code
 * 0 opens the customer chooser with no preset. Code 1 confirms a name edit. Code 4 opens a bulk
 * action menu for the selected barcodes.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.msp.MspUtils

class MultiActionClickListener(val target: Any, val action: Int) :
    View.OnClickListener {

    override fun onClick(view: View?) {

        when (action) {

            0 -> {
                target as AssetDashboardFragment
                target.showCustomerChooser(null)
            }
            1 -> {
                target as AssetNameEditDialogFragment
                // A name made only of whitespace counts as empty and puts an error on the name
                // field instead of closing. Otherwise the optional callback gets the barcode and
                // the name, and the dialog is dismissed.
                if (target.assetName.trim().isNotEmpty()) {
                    target.actionCallback?.invoke(target.barcode, target.assetName)
                    target.dismiss()
                } else {
                    target.binding!!.nameLayout.error = target.getString(R.string.name_empty_hint)
                }
            }
            2 -> {
                target as MyAssetsActivity
                target.onBackPressedDispatcher.onBackPressed()
            }
            3 -> {
                target as ScanResultActivity
                target.onBackPressedDispatcher.onBackPressed()
            }
            4 -> {
                target as ScannedResultFragment
                with(target) {
                    val selectionTracker = selectionTracker
                    // selectionTracker must be set by this point. With nothing selected, a
                    // snackbar asks the user to choose barcodes.
                    if (selectionTracker!!.hasSelection()) {
                        val isCustomerM =
                            MspUtils.isCustomerSelectionRequired(AppDelegate.getInstance().customerId)
                        // When isCustomerSelectionRequired holds for the app's current customer
                        // id, a toast is shown instead of the menu.
                        if (isCustomerM) {
                            showToastFromResource(R.string.add_asset_select_one_customer)
                        } else {
                            // The selected keys are copied into an ArrayList for the dialog, whose
                            // first two arguments are passed as null.
                            val assetBarcodes = ArrayList<String>()
                            assetBarcodes.addAll(selectionTracker.selection.toList())
                            AssetMultiSelectMenuDialog.newInstance(
                                null, null, assetBarcodes
                            ).show(
                                childFragmentManager,
                                "asset_multi_select"
                            )
                        }
                    } else {
                        Snackbar.make(binding!!.root, getString(R.string.choose_barcode_toast), Snackbar.LENGTH_LONG)
                            .show()
                    }
                }
            }
            5 -> {
                target as UpdateAssetStatusActivity
                // Unlike codes 2 and 3, this calls the activity's onBackPressed directly rather
                // than going through the dispatcher.
                target.onBackPressed()
            }
            else -> {
                target as WebViewActivity
                target.finish()
            }
        }
    }
}
