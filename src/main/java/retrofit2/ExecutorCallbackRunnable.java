package retrofit2;

import java.io.IOException;

public final class a_2 implements Runnable {

    public final DefaultCallAdapterFactory$ExecutorCallbackCall$1 v;
    public final Callback w;
    public final Object x;
    public final int c;

    public a_2(DefaultCallAdapterFactory$ExecutorCallbackCall$1 defaultCallAdapterFactory$ExecutorCallbackCall$1, Callback callback2, Object object, int mode) {
        this.c = mode;
        this.v = defaultCallAdapterFactory$ExecutorCallbackCall$1;
        this.w = callback2;
        this.x = object;
    }

    @Override
    public void run() {
        switch (this.c) {
            case 0: {
                DefaultCallAdapterFactory.ExecutorCallbackCall executorCallbackCall = this.v.v;
                if (executorCallbackCall.v.p()) {
                    this.w.onFailure(executorCallbackCall, new IOException("Canceled"));
                } else {
                    this.w.onResponse(executorCallbackCall, (Response)this.x);
                }
                return;
            }
            default:
        }
        DefaultCallAdapterFactory.ExecutorCallbackCall executorCallbackCall = this.v.v;
        this.w.onFailure(executorCallbackCall, (Throwable)this.x);
    }
}
