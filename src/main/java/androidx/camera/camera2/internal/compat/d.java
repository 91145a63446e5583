package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.view.Surface;

/**
 * Holds one onCaptureBufferLost call for later execution: session, request, the surface whose
 * buffer was lost, and the frame number.
 */
public final class d implements Runnable {

    public final CameraCaptureSessionCompat.CaptureCallbackExecutorWrapper c;
    public final CameraCaptureSession v;
    public final CaptureRequest w;
    public final Surface x;
    public final long y;

    public d(CameraCaptureSessionCompat.CaptureCallbackExecutorWrapper captureCallbackExecutorWrapper, CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, Surface surface, long frameNumber) {
        this.c = captureCallbackExecutorWrapper;
        this.v = cameraCaptureSession;
        this.w = captureRequest;
        this.x = surface;
        this.y = frameNumber;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.c.a.onCaptureBufferLost(this.v, this.w, this.x, this.y);
    }
}
