/*
 * Takes results from scanner screens opened by the asset edit activity and writes them into its
 * view model, branching on the action code given at construction. Action 0 replaces the pending
 * barcode list and rebuilds the displayed form list. Any other action writes one scanned string
 * into the form row at the activity's selected position and then publishes that position as
 * changed. Both branches read state from the activity, so that state must still be current when
 * the result arrives.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.app.Activity.RESULT_OK
import android.os.Build
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.calvodex.sdp.ondemand.asset.model.EditAssetDetail
import com.calvodex.sdp.ondemand.asset.model.ScannedBarcodeModel

class EditAssetScanResultCallback(
    private val activity: EditAssetDetailsActivity,
    private val action: Int
): ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when(action) {
            // Barcodes scanned for the asset list
            0 -> {
                if (result.resultCode == RESULT_OK) {
                    // On API 33 and later the list is read through the parcelableArrayList
                    // extension. Older releases use the framework getter.
                    val barcodeResponse: ArrayList<ScannedBarcodeModel>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        result.data?.parcelableArrayList("scanned_barcodes")
                    }
                    else {
                        result.data?.getParcelableArrayListExtra("scanned_barcodes")
                    }
                    if (barcodeResponse != null) {
                        with(activity.viewModel) {
                            val isExpanded = activity.isBarcodeListExpanded
                            pendingDetails.clear()
                            pendingDetails.addAll(barcodeResponse)
                            formDetails.value = arrayListOf<Any>().apply {
                                // With more than five barcodes, the expanded view lists them all
                                // plus a show-less marker, and the collapsed view lists the first
                                // four plus a view-more marker. For example, 8 barcodes give 9
                                // rows when expanded and 5 when collapsed. Five or fewer barcodes
                                // are listed as they are, with no marker.
                                if (pendingDetails.size > 5) {
                                    if (isExpanded) {
                                        addAll(pendingDetails)
                                        add(
                                            ScannedBarcodeModel.ShowLessOptionModel
                                        )
                                    } else {
                                        addAll(pendingDetails.subList(0, 4))
                                        add(
                                            ScannedBarcodeModel.ViewMoreOptionModel
                                        )
                                    }
                                } else {
                                    addAll(pendingDetails)
                                }
                            }
                        }
                    }
                }
                else {
                    // A cancelled or failed barcode scan closes the edit screen.
                    activity.finish()
                }
            }
            // Scanned value for a single form field
            else -> {
                if (result.resultCode == RESULT_OK) {
                    // A missing value becomes an empty string, which still overwrites both values
                    // of the field.
                    val scannedInput = result.data?.getStringExtra("scanned_input") ?: ""
                    with(activity) {
                        val formList = formAdapter.currentList
                        activity.viewModel.apply {
                            formList[activity.selectedPosition].let {
                                // The selected row must be an EditAssetDetail, because any other
                                // row type throws ClassCastException here.
                                with(it as EditAssetDetail) {
                                    defaultValue = scannedInput
                                    selectedValue = scannedInput
                                    viewProperties.errorMessage = null
                                }
                            }
                            itemChangedEvent.value = activity.selectedPosition
                        }
                    }
                }
            }
        }

    }
}
