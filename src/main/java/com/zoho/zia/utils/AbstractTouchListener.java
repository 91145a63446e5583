/*
 * On a touch down, a long-press task is posted to the view for the long-press timeout. Moving past
 * the slop, lifting or cancelling removes the task first. The task that runs clears its own
 * reference before calling handleLongPress.
 */
package com.zoho.zia.utils;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.RestrictTo;

/**
 * Touch listener that reports a long press (a touch held for the system's long-press time without
 * moving beyond the touch slop) to handleLongPress; the touch itself is not consumed.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class AbstractTouchListener implements View.OnTouchListener {
    private Runnable pendingLongPress;
    private float downX;
    private float downY;

    public abstract void handleLongPress(View view, MotionEvent event);

    @Override
    public boolean onTouch(final View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // The copy is needed because the system reuses the event after dispatch, and the
                // task recycles the copy after use.
                final MotionEvent down = MotionEvent.obtain(event);
                // A task still pending from an earlier touch is dropped so that only one is ever
                // queued.
                cancel(view);
                pendingLongPress = new Runnable() {
                    @Override
                    public void run() {
                        pendingLongPress = null;
                        handleLongPress(view, down);
                        down.recycle();
                    }
                };
                view.postDelayed(pendingLongPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                // Each axis is measured from the down point, not from the previous move, so small
                // moves cannot add up unnoticed.
                if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                    cancel(view);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancel(view);
                break;
            default:
                break;
        }
        return false;
    }

    private void cancel(View view) {
        if (pendingLongPress != null) {
            view.removeCallbacks(pendingLongPress);
            pendingLongPress = null;
        }
    }
}
