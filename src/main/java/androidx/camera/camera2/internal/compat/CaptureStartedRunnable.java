/*
 * Packages one capture-started event as a Runnable: the constructor keeps the session, request,
 * timestamp and frame number as given, and each run() passes all four unchanged to
 * onCaptureStarted on the wrapper's field a.
 */
package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

public final class CaptureStartedRunnable implements Runnable {

    public final CameraCaptureSessionCompat.CaptureCallbackExecutorWrapper wrapper;
    public final CameraCaptureSession session;
    public final CaptureRequest request;
    public final long timestamp;
    public final long frameNumber;

    /**
     * Both timestamp and frameNumber are long, so swapped arguments still compile; keep them in
     * the order onCaptureStarted takes, timestamp before frame number.
     */
    public CaptureStartedRunnable(CameraCaptureSessionCompat.CaptureCallbackExecutorWrapper captureCallbackExecutorWrapper, CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, long timestamp, long frameNumber) {
        this.wrapper = captureCallbackExecutorWrapper;
        this.session = cameraCaptureSession;
        this.request = captureRequest;
        this.timestamp = timestamp;
        this.frameNumber = frameNumber;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.wrapper.a.onCaptureStarted(this.session, this.request, this.timestamp, this.frameNumber);
    }
}
