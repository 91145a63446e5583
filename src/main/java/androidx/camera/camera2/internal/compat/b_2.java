package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

/**
 * One capture result callback deferred as a Runnable; c selects which one.
 */
public final class b_2 implements Runnable {

    public final CameraCaptureSessionCompat.CaptureCallbackExecutorWrapper v;
    public final CameraCaptureSession w;
    public final CaptureRequest x;
    public final Object y;
    public final int c;

    public b_2(CameraCaptureSessionCompat.CaptureCallbackExecutorWrapper captureCallbackExecutorWrapper, CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, Object result, int kind) {
        this.c = kind;
        this.v = captureCallbackExecutorWrapper;
        this.w = cameraCaptureSession;
        this.x = captureRequest;
        this.y = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // c 0 needs a TotalCaptureResult in y, 1 a CaptureResult, any other value a
        // CaptureFailure. A mismatch throws ClassCastException when run.
        switch(this.c) {
            case 0:
                this.v.a.onCaptureCompleted(this.w, this.x, (TotalCaptureResult)this.y);
                break;
            case 1:
                this.v.a.onCaptureProgressed(this.w, this.x, (CaptureResult)this.y);
                break;
            default:
                this.v.a.onCaptureFailed(this.w, this.x, (CaptureFailure)this.y);
        }
    }
}
