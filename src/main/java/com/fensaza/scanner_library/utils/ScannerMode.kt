package com.fensaza.scanner_library.utils

/**
 * Which scan frame the scanner shows: the wide frame for linear barcodes or the square frame for QR codes.
 */
enum class ScannerMode {
    BARCODE_SCANNER,
    QR_CODE_SCANNER
}
