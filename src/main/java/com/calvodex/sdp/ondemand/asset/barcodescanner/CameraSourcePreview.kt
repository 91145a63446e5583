package com.calvodex.sdp.ondemand.asset.barcodescanner

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.view.PreviewView
import com.fensaza.scanner_library.graphicview.GraphicOverlay
import java.io.IOException

/**
 * Shows the preview of a CameraSource; start opens the camera on this view's surface and stop
 * closes it.
 */
class CameraSourcePreview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val previewView = PreviewView(context).also {
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    private var cameraSource: CameraSource? = null

    @Throws(IOException::class)
    fun start(cameraSource: CameraSource, graphicOverlay: GraphicOverlay) {
        // A source replaced here is released first, so one camera and one detector run at a time.
        this.cameraSource?.takeIf { it !== cameraSource }?.release()
        this.cameraSource = cameraSource
        graphicOverlay.clear()
        try {
            cameraSource.start(previewView.surfaceProvider)
        } catch (e: RuntimeException) {
            this.cameraSource = null
            throw IOException("Camera could not be opened", e)
        }
    }

    fun stop() {
        cameraSource?.stop()
    }
}
