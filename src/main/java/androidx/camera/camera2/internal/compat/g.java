package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCaptureSession;
import android.view.Surface;

/**
 * Holds one onSurfacePrepared call, with the session and the prepared surface, for later
 * execution.
 */
public final class g implements Runnable {

    public final CameraCaptureSessionCompat.StateCallbackExecutorWrapper c;
    public final CameraCaptureSession v;
    public final Surface w;

    public g(CameraCaptureSessionCompat.StateCallbackExecutorWrapper stateCallbackExecutorWrapper, CameraCaptureSession cameraCaptureSession, Surface surface) {
        this.c = stateCallbackExecutorWrapper;
        this.v = cameraCaptureSession;
        this.w = surface;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.c.a.onSurfacePrepared(this.v, this.w);
    }
}
