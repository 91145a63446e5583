package com.fensaza.scanner_library.model

import android.graphics.Rect
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Values may be null when the detector supplies none; only format is always set. Parcelable, as
 * RFID plug-ins hand their scans back in a result intent.
 */
@Parcelize
data class ScannedBarcode(
    val rawValue: String?,
    val displayValue: String?,
    val boundingBox: Rect?,
    val format: ScannedBarcodeFormat
) : Parcelable
