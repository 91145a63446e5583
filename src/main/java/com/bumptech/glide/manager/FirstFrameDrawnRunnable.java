package com.bumptech.glide.manager;

import android.view.ViewTreeObserver;

import com.bumptech.glide.load.resource.bitmap.HardwareConfigState;
import com.bumptech.glide.util.Util;

class FirstFrameWaiter$1$1 implements Runnable {
    public final FirstFrameWaiter$1 this$1;
    public final ViewTreeObserver.OnDrawListener val$listener;

    public FirstFrameWaiter$1$1(FirstFrameWaiter$1 this$1, ViewTreeObserver.OnDrawListener onDrawListener) {
        this.this$1 = this$1;
        this.val$listener = onDrawListener;
    }

    @Override
    public final void run() {
        // Runs on the handler from Util.f(), after the first draw has been reported, so the state
        // change happens once the view has drawn.
        HardwareConfigState state = HardwareConfigState.a();
        Util.a();
        state.d.set(true);
        this.this$1.this$0.b = true;
        // The listener is removed here rather than inside onDraw, since a draw listener should not
        // unregister itself while the draw is being dispatched.
        this.this$1.val$view.getViewTreeObserver().removeOnDrawListener(this.val$listener);
        this.this$1.this$0.a.clear();
    }
}
