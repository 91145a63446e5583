package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

/**
 * Holds the arguments of one onCaptureStarted call so it can be posted as a Runnable.
 */
public final class a_2 implements Runnable {

    public final CameraCaptureSessionCompat.CaptureCallbackExecutorWrapper c;
    public final CameraCaptureSession v;
    public final CaptureRequest w;
    public final long x;
    public final long y;

    public a_2(CameraCaptureSessionCompat.CaptureCallbackExecutorWrapper captureCallbackExecutorWrapper, CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, long timestamp, long frameNumber) {
        this.c = captureCallbackExecutorWrapper;
        this.v = cameraCaptureSession;
        this.w = captureRequest;
        this.x = timestamp;
        this.y = frameNumber;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Arguments keep their original order: session, request, timestamp, frame number.
        this.c.a.onCaptureStarted(this.v, this.w, this.x, this.y);
    }
}
