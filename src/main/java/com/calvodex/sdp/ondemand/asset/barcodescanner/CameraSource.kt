package com.calvodex.sdp.ondemand.asset.barcodescanner

import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.fensaza.scanner_library.graphicview.GraphicOverlay
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The back camera of the activity: shows its preview on a surface and feeds each frame to the
 * frame processor, which draws on the overlay. The flash (torch) can be switched while running.
 */
class CameraSource(
    private val activity: AppCompatActivity,
    private val graphicOverlay: GraphicOverlay
) {

    private var frameProcessor: BarcodeScanningProcessor? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var camera: Camera? = null
    private var preview: Preview? = null
    private var imageAnalysis: ImageAnalysis? = null
    private var analysisExecutor: ExecutorService? = null
    private var released = false

    /**
     * Torch state; setting it switches the torch of the running camera, and a value set before the
     * camera opens is applied when it does.
     */
    var flash = false
        set(value) {
            field = value
            camera?.cameraControl?.enableTorch(value)
        }

    fun setMachineLearningFrameProcessor(processor: BarcodeScanningProcessor) {
        frameProcessor?.stop()
        frameProcessor = processor
    }

    /**
     * Opens the camera once its provider is ready and binds the preview (to the surface provider)
     * and the frame analysis to the activity's lifecycle.
     */
    fun start(surfaceProvider: Preview.SurfaceProvider) {
        released = false
        val providerFuture = ProcessCameraProvider.getInstance(activity)
        providerFuture.addListener({
            if (released) {
                return@addListener
            }
            val provider = providerFuture.get()
            cameraProvider = provider
            val executor = analysisExecutor ?: Executors.newSingleThreadExecutor().also { analysisExecutor = it }
            val newPreview = Preview.Builder().build().also { it.setSurfaceProvider(surfaceProvider) }
            val analysis = ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()
            analysis.setAnalyzer(executor) { image ->
                val processor = frameProcessor
                if (processor == null) {
                    image.close()
                } else {
                    processor.processImageProxy(image, graphicOverlay)
                }
            }
            preview?.let { provider.unbind(it) }
            imageAnalysis?.let { provider.unbind(it) }
            preview = newPreview
            imageAnalysis = analysis
            camera = provider.bindToLifecycle(activity, CameraSelector.DEFAULT_BACK_CAMERA, newPreview, analysis)
            if (flash) {
                camera?.cameraControl?.enableTorch(true)
            }
        }, ContextCompat.getMainExecutor(activity))
    }

    /**
     * Closes the camera; the frame processor is kept so start() can open it again.
     */
    fun stop() {
        released = true
        val provider = cameraProvider ?: return
        imageAnalysis?.let {
            it.clearAnalyzer()
            provider.unbind(it)
        }
        preview?.let { provider.unbind(it) }
        imageAnalysis = null
        preview = null
        camera = null
    }

    /**
     * Closes the camera and the frame processor for good.
     */
    fun release() {
        released = true
        stop()
        frameProcessor?.stop()
        frameProcessor = null
        analysisExecutor?.shutdown()
        analysisExecutor = null
    }
}
