/*
 * A Material Slider shown vertically. It swaps width and height in measuring and sizing, rotates
 * the canvas 270 degrees and remaps touches so the horizontal parent logic still works.
 */
package com.calvodex.sdp.ondemand.utils

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent

import com.google.android.material.slider.Slider

class VerticalSliderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : Slider(context, attrs) {

    public override fun onDraw(canvas: Canvas) {
        canvas.rotate(270f)
        // After the 270° rotation the content lies above the view. Shifting by -height brings it
        // back into bounds.
        canvas.translate(-height.toFloat(), 0f)
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measures with the specs swapped, then swaps the results. The parent lays out a
        // horizontal track whose length is this view's height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        setMeasuredDimension(measuredHeight, measuredWidth)
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        // The parent always sees the swapped size.
        super.onSizeChanged(h, w, oldH, oldW)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                // Inverting Y puts the minimum at the bottom. On a 400 px tall view, a touch at
                // y=100 becomes track position 300.
                val invTouchY = height - event.y
                super.onSizeChanged(height, width, 0, 0)
                // X and Y, and their precisions, are swapped to match the rotated track.
                super.onTouchEvent(
                    MotionEvent.obtain(
                        event.downTime, event.eventTime, event.action,
                        invTouchY, event.x,
                        event.pressure, event.size, event.metaState, event.yPrecision,
                        event.xPrecision, event.deviceId, event.edgeFlags
                    )
                )
            }
        }
        // When enabled, every event is consumed, including actions the slider ignores, such as
        // ACTION_CANCEL.
        return true
    }
}
