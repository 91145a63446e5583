/*
 * Keeps the four arguments of a lost-buffer report in final fields and, when run, passes them
 * unchanged to onCaptureBufferLost on the wrapper's a field, so the report arrives on whatever
 * thread runs this object.
 */
package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.view.Surface;

/**
 * Holds one onCaptureBufferLost call for later execution: session, request, the surface whose
 * buffer was lost, and the frame number.
 */
public final class CaptureBufferLostRunnable implements Runnable {

    public final CameraCaptureSessionCompat.CaptureCallbackExecutorWrapper wrapper;
    public final CameraCaptureSession session;
    public final CaptureRequest request;
    public final Surface surface;
    public final long frameNumber;

    /**
     * The frame number arrives last as a long and is stored as is, so its full 64-bit range passes
     * through without narrowing.
     */
    public CaptureBufferLostRunnable(CameraCaptureSessionCompat.CaptureCallbackExecutorWrapper captureCallbackExecutorWrapper, CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, Surface surface, long frameNumber) {
        this.wrapper = captureCallbackExecutorWrapper;
        this.session = cameraCaptureSession;
        this.request = captureRequest;
        this.surface = surface;
        this.frameNumber = frameNumber;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.wrapper.a.onCaptureBufferLost(this.session, this.request, this.surface, this.frameNumber);
    }
}
