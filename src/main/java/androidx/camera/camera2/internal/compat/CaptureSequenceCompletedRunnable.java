/*
 * Saves the session, sequence id and frame number of a finished capture sequence, and each run
 * replays them in that order to onCaptureSequenceCompleted on the wrapper's a field.
 */
package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCaptureSession;

/**
 * Holds one onCaptureSequenceCompleted call for later execution, with its sequence id and
 * frame number.
 */
public final class CaptureSequenceCompletedRunnable implements Runnable {

    public final CameraCaptureSessionCompat.CaptureCallbackExecutorWrapper wrapper;
    public final CameraCaptureSession session;
    public final int sequenceId;
    public final long frameNumber;

    /**
     * A swapped sequence id and frame number still compile when both are ints, since an int widens
     * to long, so callers must keep this order.
     */
    public CaptureSequenceCompletedRunnable(CameraCaptureSessionCompat.CaptureCallbackExecutorWrapper captureCallbackExecutorWrapper, CameraCaptureSession cameraCaptureSession, int sequenceId, long frameNumber) {
        this.wrapper = captureCallbackExecutorWrapper;
        this.session = cameraCaptureSession;
        this.sequenceId = sequenceId;
        this.frameNumber = frameNumber;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.wrapper.a.onCaptureSequenceCompleted(this.session, this.sequenceId, this.frameNumber);
    }
}
