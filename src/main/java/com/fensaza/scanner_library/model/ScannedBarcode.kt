package com.fensaza.scanner_library.model

import android.graphics.Rect

/**
 * Values may be null when the detector supplies none; only format is always set.
 */
data class ScannedBarcode(
    val rawValue: String?,
    val displayValue: String?,
    val boundingBox: Rect?,
    val format: ScannedBarcodeFormat
)
