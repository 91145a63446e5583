/*
 * Draw listener that, on every draw of view until it is removed, posts through Util.f() a
 * FirstFrameDrawnRunnable carrying itself, which also holds waiter and view.
 */
package com.bumptech.glide.manager;

import android.view.View;
import android.view.ViewTreeObserver;

import com.bumptech.glide.util.Util;

class FirstFrameDrawListener implements ViewTreeObserver.OnDrawListener {
    public final FirstFrameWaiter waiter;
    public final View view;

    public FirstFrameDrawListener(FirstFrameWaiter waiter, View view) {
        this.waiter = waiter;
        this.view = view;
    }

    @Override
    public final void onDraw() {
        Util.f().post(new FirstFrameDrawnRunnable(this, this));
    }
}
