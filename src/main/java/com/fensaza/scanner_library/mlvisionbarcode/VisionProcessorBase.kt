/*
 * Turns camera frames or bitmaps into ML Kit InputImages, runs the subclass's process on them and
 * delivers results on a ScopedExecutor built over the main-thread executor. Camera frames report
 * with the overlay and are closed when their task ends; bitmaps report without one. Both listeners
 * cast this to BarcodeScannerProcessor to reach its resultHandler, and failures produce no
 * callback.
 */
package com.fensaza.scanner_library.mlvisionbarcode

import android.content.Context
import android.graphics.Bitmap
import androidx.camera.core.ImageProxy
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskExecutors
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.fensaza.scanner_library.graphicview.GraphicOverlay
import com.fensaza.scanner_library.utils.ScopedExecutor

abstract class VisionProcessorBase<T>(context: Context) : VisionImageProcessor {
    internal val executor: ScopedExecutor

    /**
     * Set once the processor has been stopped; later camera frames are skipped.
     */
    protected var stopped = false
    abstract fun process(image: InputImage): Task<T>

    init {
        executor = ScopedExecutor(TaskExecutors.MAIN_THREAD)
    }

    fun processBitmap(bitmap: Bitmap) {
        // Rotation 0 means the bitmap is read as already upright.
        val image = InputImage.fromBitmap(bitmap, 0)
        setUpListener(process(image))
    }

    // Takes the ImageProxy the analyzer receives (was typed with the R8-narrowed SettableImageProxy).
    fun processImageProxy(image: ImageProxy, graphicOverlay: GraphicOverlay) {
        if (stopped) {
            return
        }
        // The !! throws if the proxy has no media image, and rotationDegrees lets ML Kit read the
        // frame upright.
        val inputImage = InputImage.fromMediaImage(image.image!!, image.imageInfo.rotationDegrees)
        // The complete listener closes the proxy after success or failure, so every frame that
        // reaches this call is released.
        setUpListener(process(inputImage), graphicOverlay)
            .addOnCompleteListener { image.close() }
    }

    private fun setUpListener(task: Task<T>, graphicOverlay: GraphicOverlay): Task<T> {
        val processor = this as BarcodeScannerProcessor
        val successTask = task.addOnSuccessListener(executor) { results ->
            processor.resultHandler.onBarcodesDetected(results as List<Barcode>, graphicOverlay)
        }
        successTask.addOnFailureListener(executor) {
            // Detection failures are ignored.
        }
        return successTask
    }

    private fun setUpListener(task: Task<T>): Task<T> {
        val processor = this as BarcodeScannerProcessor
        val successTask = task.addOnSuccessListener(executor) { results ->
            processor.resultHandler.onBarcodesReady(results as List<Barcode>)
        }
        successTask.addOnFailureListener(executor) {
            // Detection failures are ignored.
        }
        return successTask
    }
}
