package com.fensaza.scanner_library.model

/**
 * The library's own barcode formats, so callers never depend on the ML Kit format codes.
 */
enum class ScannedBarcodeFormat {
    FORMAT_UNKNOWN,
    FORMAT_ALL_FORMATS,
    FORMAT_CODE_128,
    FORMAT_CODE_39,
    FORMAT_CODE_93,
    FORMAT_CODABAR,
    FORMAT_DATA_MATRIX,
    FORMAT_EAN_13,
    FORMAT_EAN_8,
    FORMAT_ITF,
    FORMAT_QR_CODE,
    FORMAT_UPC_A,
    FORMAT_UPC_E,
    FORMAT_PDF417,
    FORMAT_AZTEC
}
