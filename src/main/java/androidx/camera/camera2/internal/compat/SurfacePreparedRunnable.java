/*
 * Stores a capture session and one of its surfaces, and each run passes both unchanged to
 * onSurfacePrepared on the wrapper's a field, so the report arrives on the thread that runs this
 * object.
 */
package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCaptureSession;
import android.view.Surface;

/**
 * Holds one onSurfacePrepared call, with the session and the prepared surface, for later
 * execution.
 */
public final class SurfacePreparedRunnable implements Runnable {

    public final CameraCaptureSessionCompat.StateCallbackExecutorWrapper wrapper;
    public final CameraCaptureSession session;
    /**
     * Only one surface is held, so each prepared surface needs its own instance.
     */
    public final Surface surface;

    public SurfacePreparedRunnable(CameraCaptureSessionCompat.StateCallbackExecutorWrapper stateCallbackExecutorWrapper, CameraCaptureSession cameraCaptureSession, Surface surface) {
        this.wrapper = stateCallbackExecutorWrapper;
        this.session = cameraCaptureSession;
        this.surface = surface;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.wrapper.a.onSurfacePrepared(this.session, this.surface);
    }
}
