/*
 * Carries one capture result callback and its arguments in final fields, and run picks completed,
 * progressed or failed by kind, casting result to the type that call takes, so one class serves
 * three callbacks on the wrapper's a field.
 */
package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

/**
 * One capture result callback deferred as a Runnable; kind selects which one.
 */
public final class CaptureResultRunnable implements Runnable {

    public final CameraCaptureSessionCompat.CaptureCallbackExecutorWrapper wrapper;
    public final CameraCaptureSession session;
    public final CaptureRequest request;
    /**
     * Typed Object because it holds a TotalCaptureResult, CaptureResult or CaptureFailure
     * depending on kind, and nothing checks the match at construction.
     */
    public final Object result;
    public final int kind;

    public CaptureResultRunnable(CameraCaptureSessionCompat.CaptureCallbackExecutorWrapper captureCallbackExecutorWrapper, CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, Object result, int kind) {
        this.kind = kind;
        this.wrapper = captureCallbackExecutorWrapper;
        this.session = cameraCaptureSession;
        this.request = captureRequest;
        this.result = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // kind 0 needs a TotalCaptureResult in result, 1 a CaptureResult, any other value a
        // CaptureFailure. A mismatch throws ClassCastException when run.
        switch(this.kind) {
            case 0:
                this.wrapper.a.onCaptureCompleted(this.session, this.request, (TotalCaptureResult)this.result);
                break;
            // A TotalCaptureResult also passes this cast, since it extends CaptureResult.
            case 1:
                this.wrapper.a.onCaptureProgressed(this.session, this.request, (CaptureResult)this.result);
                break;
            // Any kind besides 0 and 1, for example 2 or -1, lands here as a failure report.
            default:
                this.wrapper.a.onCaptureFailed(this.session, this.request, (CaptureFailure)this.result);
        }
    }
}
