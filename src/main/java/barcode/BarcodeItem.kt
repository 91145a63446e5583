package barcode

import android.graphics.Rect

/**
 * A barcode found in a camera frame: its ML Kit format code (256 is QR, 16 is Data Matrix), the
 * value shown to the user and its box in image coordinates.
 */
data class BarcodeItem(
    val format: Int,
    val displayValue: String,
    val boundingBox: Rect?
)
