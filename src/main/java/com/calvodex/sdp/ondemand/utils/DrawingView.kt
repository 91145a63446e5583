/*
 * A freehand drawing view. Touch events build a smoothed path that is drawn live on screen. When
 * the finger lifts, the path is painted into an off-screen bitmap created in onSizeChanged, and it
 * is also recorded in savedPath and the stroke list. setDefaultColor tints the bitmap and replays
 * the recorded strokes so earlier lines take the new colour. setIsEraser switches the shared paint
 * to a wider white stroke. onSizeChanged must run before drawing or lifting a finger, because
 * onDraw and touch-up dereference the bitmap and its canvas.
 */
package com.calvodex.sdp.ondemand.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt
import kotlin.math.abs

class DrawingView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    internal lateinit var context: Context
    /**
     * The stroke in progress. It is reset on each touch down and again after it is committed on
     * touch up.
     */
    val path = Path()

    private var lastX: Float = 0f
    private var lastY: Float = 0f
    /**
     * Set by any move event and never cleared in this class, so it tells whether a drag has
     * happened at all.
     */
    var hasMoved: Boolean = false
    private var bitmapPaint: Paint
    var paint: Paint
    var drawCanvas: Canvas? = null
    val savedPath = Path()
    // Finished strokes in order; eraser strokes keep a copy of their paint, colour strokes hold null.
    // A clear resets savedPath; the list is dropped with it before it is next used.
    private val strokes = mutableListOf<Pair<Path, Paint?>>()
    private var erasing = false
    private var bitmap: Bitmap? = null
    private var color = Color.BLACK
    private var canDraw = true  // While false, nothing is drawn on screen.

    /**
     * Width used for colour strokes. A new value reaches the paint only when setIsEraser(false)
     * runs.
     */
    var strokeWidth = DEFAULT_STROKE_WIDTH
    companion object {
        const val DEFAULT_STROKE_WIDTH = 8
        private const val ERASER_STROKE_WIDTH = 15f
        /**
         * Minimum distance on either axis before a move extends the path. Smaller jitter is
         * skipped, but the view still redraws.
         */
        private const val TOUCH_TOLERANCE = 4f
    }

    init {
        bitmapPaint = Paint(Paint.DITHER_FLAG)
        paint = Paint()
        paint.apply {
            isAntiAlias = true
            isDither = true
            color = this@DrawingView.color
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            strokeWidth = DEFAULT_STROKE_WIDTH.toFloat()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (canDraw) {
            // The committed strokes in the bitmap are drawn first, and the live path goes on top
            // of them.
            canvas.drawBitmap(bitmap!!, 0f, 0f, bitmapPaint)
            canvas.drawPath(path, paint)
        }
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        // Every size change makes a new blank bitmap, so strokes committed before the change are
        // not carried over.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawCanvas = Canvas(bitmap!!)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                path.reset()
                path.moveTo(x, y)
                lastX = x
                lastY = y
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> {
                hasMoved = true
                val dx = abs(x - lastX)
                val dy = abs(y - lastY)
                if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                    // The last point is the control point and the midpoint to the new touch is the
                    // end point. For example, a last point of (0,0) and a touch at (10,4) curve to
                    // (5,2).
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2)
                    lastX = x
                    lastY = y
                }
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                // The path ends at the last accepted point before it is committed to the bitmap.
                path.lineTo(lastX, lastY)
                drawCanvas!!.drawPath(path, paint)
                if (savedPath.isEmpty) strokes.clear()
                savedPath.addPath(path)
                // The path is copied here because it is reset on the next line.
                strokes.add(Path(path) to (if (erasing) Paint(paint) else null))
                path.reset()
                invalidate()
            }
        }
        return true
    }

    fun setCanDraw(canDraw: Boolean) {
        this.canDraw = canDraw
    }

    fun setDefaultColor(@ColorInt color: Int){
        this.color = color
        paint.color = this.color
        drawCanvas?.let {
            // SRC_ATOP tints only already-painted pixels with the new colour, then saved strokes
            // are redrawn over them in order, eraser strokes with their own white paint.
            it.drawColor(this.color, PorterDuff.Mode.SRC_ATOP)
            if (savedPath.isEmpty) strokes.clear()
            // A null entry is a colour stroke and is drawn with the shared paint, whose colour was
            // updated above.
            strokes.forEach { (stroke, eraserPaint) -> it.drawPath(stroke, eraserPaint ?: paint) }
            invalidate()
        }
    }

    fun setIsEraser(isEraser: Boolean) {
        erasing = isEraser
        if(isEraser) {
            // The eraser paints white over the bitmap rather than clearing pixels, and uses a
            // fixed wider stroke.
            paint.color = Color.WHITE
            paint.strokeWidth = ERASER_STROKE_WIDTH
        } else {
            // Leaving eraser mode restores the chosen colour and the current strokeWidth.
            paint.color = this.color
            paint.strokeWidth = strokeWidth.toFloat()
        }
    }

}
