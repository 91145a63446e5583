package com.fensaza.scanner_library.graphicview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

/**
 * A view drawn over the camera preview that renders a set of graphics (the scan frames and detected codes).
 * Graphics map image coordinates to view coordinates through the overlay's scale and offset, which stay the
 * identity until the size of the analysed image is set.
 */
class GraphicOverlay(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val lock = Any()
    private val graphics = ArrayList<Graphic>()

    private var imageWidth = 0
    private var imageHeight = 0
    internal var scaleFactor = 1.0f
        private set
    internal var postScaleWidthOffset = 0f
        private set
    internal var postScaleHeightOffset = 0f
        private set

    /**
     * Base class for anything drawn on the overlay.
     */
    abstract class Graphic(protected val overlay: GraphicOverlay) {

        abstract fun draw(canvas: Canvas)

        fun scale(imagePixel: Float): Float = imagePixel * overlay.scaleFactor

        fun translateX(x: Float): Float = scale(x) - overlay.postScaleWidthOffset

        fun translateY(y: Float): Float = scale(y) - overlay.postScaleHeightOffset

        fun postInvalidate() {
            overlay.postInvalidate()
        }
    }

    fun clear() {
        synchronized(lock) { graphics.clear() }
        postInvalidate()
    }

    fun add(graphic: Graphic) {
        synchronized(lock) { graphics.add(graphic) }
        postInvalidate()
    }

    fun remove(graphic: Graphic) {
        synchronized(lock) { graphics.remove(graphic) }
        postInvalidate()
    }

    /**
     * Drops every graphic and the image size, so the mapping is the identity again until the next image size.
     */
    fun reset() {
        synchronized(lock) {
            graphics.clear()
            imageWidth = 0
            imageHeight = 0
            scaleFactor = 1.0f
            postScaleWidthOffset = 0f
            postScaleHeightOffset = 0f
        }
        postInvalidate()
    }

    /**
     * Sets the size of the analysed image; the image is scaled to fill the view (centre crop).
     */
    fun setImageSourceInfo(imageWidth: Int, imageHeight: Int) {
        require(imageWidth > 0 && imageHeight > 0) { "image width and height must be positive" }
        synchronized(lock) {
            this.imageWidth = imageWidth
            this.imageHeight = imageHeight
            updateTransformation()
        }
        postInvalidate()
    }

    private fun updateTransformation() {
        if (width <= 0 || height <= 0 || imageWidth <= 0 || imageHeight <= 0) {
            return
        }
        val viewAspectRatio = width.toFloat() / height
        val imageAspectRatio = imageWidth.toFloat() / imageHeight
        postScaleWidthOffset = 0f
        postScaleHeightOffset = 0f
        if (viewAspectRatio > imageAspectRatio) {
            // The image needs to be vertically cropped to be displayed in this view.
            scaleFactor = width.toFloat() / imageWidth
            postScaleHeightOffset = (width.toFloat() / imageAspectRatio - height) / 2
        } else {
            // The image needs to be horizontally cropped to be displayed in this view.
            scaleFactor = height.toFloat() / imageHeight
            postScaleWidthOffset = (height.toFloat() * imageAspectRatio - width) / 2
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        synchronized(lock) { updateTransformation() }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        synchronized(lock) {
            for (graphic in graphics) {
                graphic.draw(canvas)
            }
        }
    }
}
