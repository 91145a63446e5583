/*
 * Sorts scanned barcodes against the result of an asset search. Each scan is compared
 * case-insensitively with every returned asset by barcode or by name. A hit adds the asset to the
 * view model's matchedAssets, and a miss adds the scan to unmatchedBarcodes. SUCCESS is then
 * posted, and on failure the error goes to updateError on scanStatus.
 */
package com.calvodex.sdp.ondemand.asset.viewmodel

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.asset.model.AllAssetsResponse
import com.calvodex.sdp.ondemand.asset.model.ScannedBarcodeModel
import io.reactivex.observers.DisposableSingleObserver

class ScannedAssetsStatusObserver(
    private val barcodes: List<ScannedBarcodeModel.ScannedBarcode>,
    private val viewModel: ScanResultViewModel
) : DisposableSingleObserver<AllAssetsResponse>() {
    override fun onSuccess(response: AllAssetsResponse) {
        barcodes.forEach { scan ->
            val match = response.assetsList.find {
                // find takes only the first matching asset, and two scans can both match the same
                // asset, which then appears twice in matchedAssets.
                it.barcode.equals(scan.barcode, true) || it.name.equals(scan.assetName, true)
            }
            if (match != null) viewModel.matchedAssets.add(match)
            else viewModel.unmatchedBarcodes.add(scan)
        }
        // postValue can be called from any thread, so it works even if this callback runs off the
        // main thread.
        viewModel.scanStatus.postValue(NetworkState.SUCCESS)
    }

    override fun onError(e: Throwable) {
        val error = viewModel.getError(e)
        viewModel.updateError(viewModel.scanStatus, error.first, error.second)
    }
}
