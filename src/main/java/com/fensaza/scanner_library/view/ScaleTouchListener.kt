/*
 * Passes every touch event to the scale gesture detector and always reports the event as consumed.
 */
package com.fensaza.scanner_library.view

import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

class ScaleTouchListener(private val scaleGestureDetector: ScaleGestureDetector) : View.OnTouchListener {

    override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
        scaleGestureDetector.onTouchEvent(motionEvent)
        return true
    }
}
