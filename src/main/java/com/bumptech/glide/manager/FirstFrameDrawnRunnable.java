/*
 * Runs after a posted draw callback: it calls HardwareConfigState.a() and Util.a(), sets state.d
 * and waiter.b to true, removes the draw listener from the view's tree observer so later draws
 * post nothing more, then clears waiter.a.
 */
package com.bumptech.glide.manager;

import android.view.ViewTreeObserver;

import com.bumptech.glide.load.resource.bitmap.HardwareConfigState;
import com.bumptech.glide.util.Util;

class FirstFrameDrawnRunnable implements Runnable {
    public final FirstFrameDrawListener drawListener;
    public final ViewTreeObserver.OnDrawListener listener;

    public FirstFrameDrawnRunnable(FirstFrameDrawListener drawListener, ViewTreeObserver.OnDrawListener onDrawListener) {
        this.drawListener = drawListener;
        this.listener = onDrawListener;
    }

    @Override
    public final void run() {
        HardwareConfigState state = HardwareConfigState.a();
        Util.a();
        state.d.set(true);
        this.drawListener.waiter.b = true;
        this.drawListener.view.getViewTreeObserver().removeOnDrawListener(this.listener);
        this.drawListener.waiter.a.clear();
    }
}
