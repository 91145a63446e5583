package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCaptureSession;

/**
 * One session state callback deferred as a Runnable.
 */
public final class f_2 implements Runnable {

    public final int c;
    public final CameraCaptureSessionCompat.StateCallbackExecutorWrapper v;
    public final CameraCaptureSession w;

    public f_2(CameraCaptureSessionCompat.StateCallbackExecutorWrapper stateCallbackExecutorWrapper, CameraCaptureSession cameraCaptureSession, int kind) {
        this.c = kind;
        this.v = stateCallbackExecutorWrapper;
        this.w = cameraCaptureSession;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // c 0 to 4 map to active, closed, queue empty, configured and ready; any other value,
        // including negatives, reports onConfigureFailed.
        switch(this.c) {
            case 0:
                this.v.a.onActive(this.w);
                break;
            case 1:
                this.v.a.onClosed(this.w);
                break;
            case 2:
                this.v.a.onCaptureQueueEmpty(this.w);
                break;
            case 3:
                this.v.a.onConfigured(this.w);
                break;
            case 4:
                this.v.a.onReady(this.w);
                break;
            default:
                this.v.a.onConfigureFailed(this.w);
        }
    }
}
