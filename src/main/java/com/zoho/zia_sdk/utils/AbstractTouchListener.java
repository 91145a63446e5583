/*
 * Turns raw touch events on a view into click and long-click callbacks. onTouch stores the touched
 * view and feeds each event to a gesture detector built on this listener, whose single-tap-up and
 * long-press callbacks pass that view to the subclass.
 */
package com.zoho.zia_sdk.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class AbstractTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener
{
    GestureDetector gestureDetector = new GestureDetector(CommonUtil.getContext(),this);
    View view;
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        this.view = view;
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true on the down event makes onTouch report the gesture as handled, so the
        // view keeps receiving the later events needed to detect taps and long presses.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        onLongClick(view, e);
        super.onLongPress(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
       onClick(view,e);

        return super.onSingleTapUp(e);
    }

    public abstract void onLongClick(View view, MotionEvent e);
    public abstract boolean onClick(View view, MotionEvent e);
}
