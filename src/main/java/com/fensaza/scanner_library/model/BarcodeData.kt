/*
 * Turns an ML Kit Barcode into the library's ScannedBarcode. It translates the integer format
 * constant into the matching ScannedBarcodeFormat entry and passes the raw value, display value
 * and bounding box through as they are, nulls included.
 */
package com.fensaza.scanner_library.model

import com.google.mlkit.vision.barcode.common.Barcode

internal fun Barcode.toScannedBarcode(): ScannedBarcode {
    // Any format constant without its own branch below falls to FORMAT_UNKNOWN.
    val format = when (this.format) {
        Barcode.FORMAT_ALL_FORMATS -> ScannedBarcodeFormat.FORMAT_ALL_FORMATS
        Barcode.FORMAT_CODE_128 -> ScannedBarcodeFormat.FORMAT_CODE_128
        Barcode.FORMAT_CODE_39 -> ScannedBarcodeFormat.FORMAT_CODE_39
        Barcode.FORMAT_CODE_93 -> ScannedBarcodeFormat.FORMAT_CODE_93
        Barcode.FORMAT_CODABAR -> ScannedBarcodeFormat.FORMAT_CODABAR
        Barcode.FORMAT_DATA_MATRIX -> ScannedBarcodeFormat.FORMAT_DATA_MATRIX
        Barcode.FORMAT_EAN_13 -> ScannedBarcodeFormat.FORMAT_EAN_13
        Barcode.FORMAT_EAN_8 -> ScannedBarcodeFormat.FORMAT_EAN_8
        Barcode.FORMAT_ITF -> ScannedBarcodeFormat.FORMAT_ITF
        Barcode.FORMAT_QR_CODE -> ScannedBarcodeFormat.FORMAT_QR_CODE
        Barcode.FORMAT_UPC_A -> ScannedBarcodeFormat.FORMAT_UPC_A
        Barcode.FORMAT_UPC_E -> ScannedBarcodeFormat.FORMAT_UPC_E
        Barcode.FORMAT_PDF417 -> ScannedBarcodeFormat.FORMAT_PDF417
        Barcode.FORMAT_AZTEC -> ScannedBarcodeFormat.FORMAT_AZTEC
        else -> ScannedBarcodeFormat.FORMAT_UNKNOWN
    }
    // Arguments are positional and must follow the constructor order; both value strings are
    // String?, so swapping them would still compile.
    return ScannedBarcode(
        this.rawValue,
        this.displayValue,
        this.boundingBox,
        format
    )
}
