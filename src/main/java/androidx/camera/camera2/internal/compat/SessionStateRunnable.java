/*
 * Holds one capture session and a kind, and each run makes exactly one session state call on the
 * wrapper's a field, with kind selecting which of six callbacks receives the session.
 */
package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCaptureSession;

/**
 * One session state callback deferred as a Runnable.
 */
public final class SessionStateRunnable implements Runnable {

    public final int kind;
    public final CameraCaptureSessionCompat.StateCallbackExecutorWrapper wrapper;
    public final CameraCaptureSession session;

    /**
     * The kind is the last constructor argument; for example, passing 3 later reports onConfigured
     * and passing 4 reports onReady.
     */
    public SessionStateRunnable(CameraCaptureSessionCompat.StateCallbackExecutorWrapper stateCallbackExecutorWrapper, CameraCaptureSession cameraCaptureSession, int kind) {
        this.kind = kind;
        this.wrapper = stateCallbackExecutorWrapper;
        this.session = cameraCaptureSession;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // kind 0 to 4 map to active, closed, queue empty, configured and ready; any other value,
        // including negatives, reports onConfigureFailed.
        switch(this.kind) {
            case 0:
                this.wrapper.a.onActive(this.session);
                // Each case ends in break so a single run never falls into the next callback;
                // dropping one would also fire the following state.
                break;
            case 1:
                this.wrapper.a.onClosed(this.session);
                break;
            case 2:
                this.wrapper.a.onCaptureQueueEmpty(this.session);
                break;
            case 3:
                this.wrapper.a.onConfigured(this.session);
                break;
            case 4:
                this.wrapper.a.onReady(this.session);
                break;
            default:
                this.wrapper.a.onConfigureFailed(this.session);
        }
    }
}
