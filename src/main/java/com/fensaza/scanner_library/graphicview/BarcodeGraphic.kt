package com.fensaza.scanner_library.graphicview

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import com.google.mlkit.vision.barcode.common.Barcode

/**
 * Draws a scan frame (the rectangle it is built with) and, when set, the box of a detected barcode. With
 * shadeToOuterBoundary the area outside the frame is dimmed. translateRect maps a rectangle in image
 * coordinates to overlay coordinates.
 */
class BarcodeGraphic(overlay: GraphicOverlay, private val frame: Rect?) : GraphicOverlay.Graphic(overlay) {

    var barcode: Barcode? = null

    var shadeToOuterBoundary = false

    private val framePaint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = STROKE_WIDTH
    }

    private val barcodePaint = Paint().apply {
        color = Color.GREEN
        style = Paint.Style.STROKE
        strokeWidth = STROKE_WIDTH
    }

    private val shadePaint = Paint().apply {
        color = Color.argb(SHADE_ALPHA, 0, 0, 0)
        style = Paint.Style.FILL
    }

    /**
     * Maps the rectangle from image coordinates to overlay coordinates; a null rectangle maps to an empty one.
     */
    fun translateRect(rect: Rect?): RectF {
        if (rect == null) {
            return RectF()
        }
        val x0 = translateX(rect.left.toFloat())
        val x1 = translateX(rect.right.toFloat())
        val y0 = translateY(rect.top.toFloat())
        val y1 = translateY(rect.bottom.toFloat())
        return RectF(minOf(x0, x1), minOf(y0, y1), maxOf(x0, x1), maxOf(y0, y1))
    }

    override fun draw(canvas: Canvas) {
        frame?.let {
            val rect = translateRect(it)
            if (shadeToOuterBoundary) {
                val shade = Path().apply {
                    fillType = Path.FillType.EVEN_ODD
                    addRect(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), Path.Direction.CW)
                    addRect(rect, Path.Direction.CW)
                }
                canvas.drawPath(shade, shadePaint)
            }
            canvas.drawRect(rect, framePaint)
        }
        barcode?.boundingBox?.let {
            canvas.drawRect(translateRect(it), barcodePaint)
        }
    }

    companion object {
        private const val STROKE_WIDTH = 4.0f
        private const val SHADE_ALPHA = 140
    }
}
