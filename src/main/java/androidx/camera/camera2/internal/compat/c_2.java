package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCaptureSession;

/**
 * Holds one onCaptureSequenceCompleted call for later execution; w is the sequence id and x the
 * frame number.
 */
public final class c_2 implements Runnable {

    public final CameraCaptureSessionCompat.CaptureCallbackExecutorWrapper c;
    public final CameraCaptureSession v;
    public final int w;
    public final long x;

    public c_2(CameraCaptureSessionCompat.CaptureCallbackExecutorWrapper captureCallbackExecutorWrapper, CameraCaptureSession cameraCaptureSession, int sequenceId, long frameNumber) {
        this.c = captureCallbackExecutorWrapper;
        this.v = cameraCaptureSession;
        this.w = sequenceId;
        this.x = frameNumber;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.c.a.onCaptureSequenceCompleted(this.v, this.w, this.x);
    }
}
