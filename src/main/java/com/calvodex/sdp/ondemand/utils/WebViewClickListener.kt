/*
 * A touch listener that turns confirmed single taps into onClick calls, using a GestureDetector
 * created on first touch.
 */
package com.calvodex.sdp.ondemand.utils

import android.annotation.SuppressLint
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

abstract class WebViewClickListener: View.OnTouchListener {

    private var mDetector: GestureDetector? = null

    abstract fun onClick(view: View)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        // The detector is created once and captures the view from the first touch. Later onClick
        // calls pass that view even when this listener handles another view.
        if (mDetector == null) {
            mDetector = GestureDetector(
                view.context,
                object : GestureDetector.SimpleOnGestureListener() {
                    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                        // Action  on single tap
                        onClick(view)
                        return super.onSingleTapConfirmed(e)
                    }
                })
        }
        // Returns the detector's result, so a touch it consumes is not handled further.
        return mDetector!!.onTouchEvent(motionEvent)
    }
}
