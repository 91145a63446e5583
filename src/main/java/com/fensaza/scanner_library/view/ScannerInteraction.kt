/*
 * Callbacks a host implements; the callback code shown calls onScanningChanged with the camera
 * permission outcome before updating the scanner state.
 */
package com.fensaza.scanner_library.view

import com.fensaza.scanner_library.model.ScannedBarcode
import com.fensaza.scanner_library.utils.ScannerMode

interface ScannerInteraction {

    fun onScanningChanged(on: Boolean)

    fun onError(ex: Exception)

    fun onModeChanged(screen: ScannerMode)

    fun onBarcodeScanned(barcode: ScannedBarcode)

}
