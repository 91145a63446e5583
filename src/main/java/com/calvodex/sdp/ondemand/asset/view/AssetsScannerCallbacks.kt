/*
 * Fills in the titles of a two-tab pager and handles the result of a launched activity that
 * returns RFID tags. Each returned tag is trimmed and added to the host activity's scanned list
 * with the fixed format "rfid_format", unless containsBarcode already reports it. The adapter is
 * told about each insert, and the list scrolls to the end. Tags that are already present are
 * counted and reported in one message after the whole batch.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.app.Activity.RESULT_OK
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.model.ScannedBarcodeModel
import com.calvodex.sdp.ondemand.utils.ZAEvents
import com.zoho.apptics.analytics.AppticsEvents

class AssetsScannerCallbacks(private val activity: AssetsScannerActivity) : TabLayoutMediator.TabConfigurationStrategy, ActivityResultCallback<ActivityResult> {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val context = activity
        // Positions other than 0 and 1 leave the tab text unchanged.
        when (position) {
            0 -> {
                tab.text = context.getString(R.string.scan_barcode_text)
            }
            1 -> {
                tab.text = context.getString(R.string.bulk_add_assets)
            }
        }
    }

    override fun onActivityResult(result: ActivityResult) {
        // A cancelled result, or a result without data or without the "RFIDAssetData" list,
        // changes nothing.
        if (result.resultCode == RESULT_OK) {
            result.data?.let { data ->
                val rfidAssetData = data.getStringArrayListExtra("RFIDAssetData")
                rfidAssetData?.let {
                    var duplicateAssets = 0
                    with(activity) {
                        rfidAssetData.forEach { rfidTag ->
                            val trimmedRfidTag = rfidTag.trim()
                            // The check uses the trimmed value, so " A1" and "A1" count as the
                            // same tag.
                            if (!containsBarcode(trimmedRfidTag)) {
                                AppticsEvents.trackEvent(
                                    ZAEvents.Assets.ScannedAssetUsingRFID
                                )
                                scannedBarcodes.add(
                                    ScannedBarcodeModel.ScannedBarcode(
                                        trimmedRfidTag,
                                        trimmedRfidTag,
                                        "rfid_format"
                                    )
                                )
                                // The item was just appended, so lastIndex is its position and
                                // only that one row is inserted.
                                val lastItem = scannedBarcodes.lastIndex
                                scannedAssetsAdapter.notifyItemInserted(lastItem)
                                binding.rvScannedAssets.layoutManager!!.scrollToPosition(
                                    scannedAssetsAdapter.scannedValues.size - 1
                                )
                            } else {
                                duplicateAssets++
                            }
                        }
                        // One message covers the batch; for example, if 3 of 5 returned tags
                        // already exist, a single message reports 3.
                        if (duplicateAssets > 0) {
                            showMessage(getString(R.string.rfid_duplicate_assets_count, duplicateAssets), 1)
                        }
                    }
                }
            }
        }
    }
}
