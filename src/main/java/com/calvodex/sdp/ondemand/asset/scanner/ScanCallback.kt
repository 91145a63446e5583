package com.calvodex.sdp.ondemand.asset.scanner

import com.calvodex.sdp.ondemand.asset.model.ScannedBarcodeModel.ScannedBarcode

/**
 * Implemented by a screen that lists scanned barcodes: the scanner reports pausing and resuming,
 * and the list rows ask to remove a barcode or to show its details.
 */
interface ScanCallback {
    fun onScanPaused()

    fun onScanResumed()

    fun onBarcodeRemoved(scannedBarcode: ScannedBarcode)

    fun showBarcodeDialog(scannedBarcode: ScannedBarcode)
}
