/*
 * Delivers one outcome of a call to a Retrofit Callback as a Runnable, so an executor can run the
 * delivery on its own thread. Mode 0 carries a Response in result, and any other mode carries a
 * Throwable passed to onFailure; either way, the call handed over is executorCallback.v.
 */
package retrofit2;

import java.io.IOException;

public final class ExecutorCallbackRunnable implements Runnable {

    public final DefaultCallAdapterFactory$ExecutorCallbackCall$1 executorCallback;
    public final Callback callback;
    public final Object result;
    /**
     * Chooses between response delivery (0) and failure delivery (any other value).
     */
    public final int mode;

    public ExecutorCallbackRunnable(DefaultCallAdapterFactory$ExecutorCallbackCall$1 executorCallback, Callback callback, Object result, int mode) {
        this.mode = mode;
        this.executorCallback = executorCallback;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0: {
                DefaultCallAdapterFactory.ExecutorCallbackCall executorCallbackCall = this.executorCallback.v;
                // Even with a response in hand, mode 0 reports an IOException("Canceled") when p()
                // on the inner call returns true.
                if (executorCallbackCall.v.p()) {
                    this.callback.onFailure(executorCallbackCall, new IOException("Canceled"));
                } else {
                    this.callback.onResponse(executorCallbackCall, (Response)this.result);
                }
                return;
            }
            default:
        }
        DefaultCallAdapterFactory.ExecutorCallbackCall executorCallbackCall = this.executorCallback.v;
        this.callback.onFailure(executorCallbackCall, (Throwable)this.result);
    }
}
