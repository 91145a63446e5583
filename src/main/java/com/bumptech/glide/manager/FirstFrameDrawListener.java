package com.bumptech.glide.manager;

import android.view.View;
import android.view.ViewTreeObserver;

import com.bumptech.glide.util.Util;

class FirstFrameWaiter$1 implements ViewTreeObserver.OnDrawListener {
    public final FirstFrameWaiter this$0;
    public final View val$view;

    public FirstFrameWaiter$1(FirstFrameWaiter this$0, View view) {
        this.this$0 = this$0;
        this.val$view = view;
    }

    @Override
    public final void onDraw() {
        // Defers the work to a posted Runnable instead of acting inside the draw callback; this
        // listener is passed along so it can be removed later.
        Util.f().post(new FirstFrameWaiter$1$1(this, this));
    }
}
