/*
 * Click listeners for one row of the scanned-barcode list, each bound to the row's holder and its
 * ScannedBarcode. Tapping the row opens an AssetNameEditDialogFragment that is given the barcode
 * and asset name as arguments. The delete action hides the keyboard, removes the item through the
 * interactor's view model and posts the returned rows to formDetails.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.view.View
import androidx.core.os.bundleOf
import com.calvodex.sdp.ondemand.asset.model.ScannedBarcodeModel
import com.calvodex.sdp.ondemand.utils.hideKeyboard

class ScannedAssetClickListener(
    private val holder: ScannedAssetsAdapter.ScannedAssetViewHolder,
    private val scannedBarcode: ScannedBarcodeModel.ScannedBarcode
) : View.OnClickListener {
    override fun onClick(view: View) {
        with(holder) {
            val barcode: String = scannedBarcode.barcode
            val assetName: String = scannedBarcode.assetName
            AssetNameEditDialogFragment().apply {
                // Both values are read from the model when the click happens, not when the
                // listener is created.
                arguments = bundleOf(
                    "asset_barcode" to barcode,
                    "asset_name" to assetName
                )
            }.show(interactor.supportFragmentManager, null)
        }
    }
}

class DeleteScannedAssetClickListener(
    private val holder: ScannedAssetsAdapter.ScannedAssetViewHolder,
    private val scannedBarcode: ScannedBarcodeModel.ScannedBarcode
) : View.OnClickListener {
    override fun onClick(view: View?) {
        with(holder.interactor) {
            // hideKeyboard runs before clearFocus, while that view is still the current focus.
            currentFocus?.hideKeyboard()
            currentFocus?.clearFocus()
            // The current expanded state of the barcode list is passed along with the item to
            // remove.
            val updatedList = viewModel.removeScannedBarcodeItem(
                isBarcodeViewExpanded = isBarcodeListExpanded,
                scannedBarcode = scannedBarcode
            )
            // The rows returned by the removal are published through formDetails so observers
            // redraw without the deleted item.
            viewModel.formDetails.value = updatedList
        }
    }
}
