package com.calvodex.sdp.ondemand.asset.barcodescanner

import androidx.camera.core.ImageProxy
import barcode.BarcodeItem
import com.google.android.gms.tasks.TaskExecutors
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.fensaza.scanner_library.graphicview.GraphicOverlay

/**
 * Runs ML Kit barcode detection on camera frames and hands the codes found, with the frame's
 * metadata and the overlay, to the result handler on the main thread.
 */
class BarcodeScanningProcessor(private val resultHandler: BarcodeResultHandler) {

    private val barcodeScanner: BarcodeScanner = BarcodeScanning.getClient()

    @Volatile
    private var stopped = false

    /**
     * Detects the codes in the frame and closes it once detection completes, so the camera can
     * deliver the next one. Frames arriving after stop() are only closed.
     */
    fun processImageProxy(image: ImageProxy, graphicOverlay: GraphicOverlay) {
        val mediaImage = image.image
        if (stopped || mediaImage == null) {
            image.close()
            return
        }
        val rotation = image.imageInfo.rotationDegrees
        val frameMetadata = FrameMetadata(image.width, image.height, rotation)
        // A rotated frame is upright with width and height swapped, which is how the overlay
        // maps the boxes.
        if (rotation == 90 || rotation == 270) {
            graphicOverlay.setImageSourceInfo(image.height, image.width)
        } else {
            graphicOverlay.setImageSourceInfo(image.width, image.height)
        }
        barcodeScanner.process(InputImage.fromMediaImage(mediaImage, rotation))
            .addOnSuccessListener(TaskExecutors.MAIN_THREAD) { barcodes ->
                if (!stopped) {
                    // Codes without a value are never reported.
                    val items = barcodes.mapNotNull { barcode ->
                        barcode.displayValue?.let { BarcodeItem(barcode.format, it, barcode.boundingBox) }
                    }
                    resultHandler.handleResult(items, frameMetadata, graphicOverlay)
                }
            }
            .addOnFailureListener(TaskExecutors.MAIN_THREAD) {
                // Detection failures are ignored; the next frame is tried.
            }
            .addOnCompleteListener { image.close() }
    }

    fun stop() {
        stopped = true
        barcodeScanner.close()
    }

    interface BarcodeResultHandler {
        fun handleResult(barcodes: List<BarcodeItem>, frameMetadata: FrameMetadata, graphicOverlay: GraphicOverlay)
    }
}
