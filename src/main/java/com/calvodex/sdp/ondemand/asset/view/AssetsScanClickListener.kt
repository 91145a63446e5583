/*
 * Routes clicks from the asset scanner screen to one of three actions, chosen by the `kind` value
 * given at construction. Kind 0 goes back, and kind 1 switches the resumed `ScannerFragment`
 * between barcode and QR code handling. Any other kind submits the barcodes collected on
 * `AssetsScannerActivity`. Depending on the activity's flags, that list opens
 * `ScanResultActivity`, is returned as a result, or opens `EditAssetDetailsActivity`. An empty
 * list only shows a snackbar, which is kept on the activity so repeated clicks reuse it.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.app.Activity
import android.content.Intent
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.calvodex.sdp.ondemand.R
import com.fensaza.scanner_library.view.ScannerFragment

/**
 * The listener holds no state of its own: every decision reads the activity's current fields when
 * the click happens.
 */
class AssetsScanClickListener(val activity: AssetsScannerActivity, val kind: Int) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> activity.onBackPressedDispatcher.onBackPressed()

            // The first resumed fragment is looked up; if it is not a `ScannerFragment`, the click
            // does nothing.
            1 -> if (activity.isCameraScannerMode) {
                val fragment = activity.supportFragmentManager.fragments.find { it.isResumed }
                if (fragment is ScannerFragment) fragment.handleBarcodeModeClick()
            } else {
                val fragment = activity.supportFragmentManager.fragments.find { it.isResumed }
                if (fragment is ScannerFragment) fragment.handleQrCodeModeClick()
            }

            else -> {
                val scannedList = activity.scannedBarcodes
                if (scannedList.isNotEmpty()) {
                    if (activity.isScanAsset) {
                        val isCameraMode = activity.isCameraScannerMode
                        Intent(activity, ScanResultActivity::class.java).apply {
                            // The `is_qr_code` extra carries the camera-mode flag unchanged.
                            putExtra("is_qr_code", isCameraMode)
                            putExtra("is_scan_asset", true)
                            putExtra("add_asset_result", false)
                            putParcelableArrayListExtra("scanned_barcodes", scannedList)
                            activity.startActivity(this)
                            // The scanner finishes right after starting the result screen.
                            activity.finish()
                        }
                    } else {
                        // The limit check runs before any navigation. On failure the scanner stays
                        // open with its list intact.
                        if (!activity.isWithinScanLimit()) {
                            activity.showSnackBar(activity.binding.root, activity.getString(R.string.scan_bulk_asset_limit_error))
                            return
                        }
                        // In this case the scanner was opened for a result. The incoming extras
                        // are copied back, with `is_scan_asset` set to false and the new list
                        // added, so the caller gets its own extras plus the scans.
                        if (activity.intent.getBooleanExtra("is_scan_more", false)) {
                            val resultIntent = Intent()
                            resultIntent.putExtras(activity.intent)
                            resultIntent.putExtra("is_scan_asset", false)
                            resultIntent.putParcelableArrayListExtra("scanned_barcodes", scannedList)
                            activity.setResult(Activity.RESULT_OK, resultIntent)
                        } else {
                            Intent(activity, EditAssetDetailsActivity::class.java).apply {
                                putExtra("is_scan_asset", false)
                                putExtra("is_edit_asset", false)
                                putParcelableArrayListExtra("scanned_barcodes", scannedList)
                                activity.startActivity(this)
                            }
                        }
                        // Both bulk branches end by closing the scanner: after setting a result,
                        // or after opening the edit screen.
                        activity.finish()
                    }
                } else {
                    // An already visible snackbar only gets its text replaced, so repeated clicks
                    // on an empty list do not stack new snackbars.
                    if (activity.snackbar?.isShown == true) {
                        // Snackbar already visible: only replace its message
                        activity.snackbar?.setText(R.string.scan_bulk_asset_empty_list_error)
                    } else {
                        activity.snackbar = Snackbar
                            .make(
                                activity.binding.root,
                                activity.binding.root.resources.getText(R.string.scan_bulk_asset_empty_list_error),
                                activity.getSnackbarDuration(0)
                            )
                        activity.snackbar?.setAnimationMode(0)
                        activity.snackbar?.show()
                    }
                }
            }
        }
    }
}
