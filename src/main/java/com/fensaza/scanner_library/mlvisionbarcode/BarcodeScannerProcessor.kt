/*
 * Runs ML Kit barcode detection for the shared base class and passes the results to a
 * caller-supplied handler. The base class calls process on each image, sends camera-frame results
 * to onBarcodesDetected and sends bitmap results to onBarcodesReady.
 */
package com.fensaza.scanner_library.mlvisionbarcode

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.fensaza.scanner_library.graphicview.GraphicOverlay

class BarcodeScannerProcessor(
    context: Context,
    val resultHandler: BarcodeResultHandler
) : VisionProcessorBase<List<Barcode>>(context) {

    private val barcodeScanner: BarcodeScanner

    init {
        barcodeScanner = BarcodeScanning.getClient()
    }

    override fun process(image: InputImage): Task<List<Barcode>> {
        return barcodeScanner.process(image)
    }

    /**
     * Sets stopped, so processImageProxy drops any later camera frame, before the scanner client
     * is closed.
     */
    fun stop() {
        executor.shutdown()
        stopped = true
        barcodeScanner.close()
    }

    interface BarcodeResultHandler {
        fun onBarcodesDetected(barcodes: List<Barcode>, graphicOverlay: GraphicOverlay)

        fun onBarcodesReady(barcodes: List<Barcode>)
    }

    companion object {
    }
}
