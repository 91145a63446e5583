package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;

/**
 * closeable is typed AutoCloseable because it carries either a CameraCaptureSession or a CameraDevice,
 * both of which are AutoCloseable.
 */
public final class SequenceAbortedOrDeviceErrorRunnable implements Runnable {

    public final int kind;
    public final Object wrapper;
    public final AutoCloseable closeable;
    public final int value;

    public SequenceAbortedOrDeviceErrorRunnable(Object wrapper, AutoCloseable autoCloseable, int value, int kind) {
        this.kind = kind;
        this.wrapper = wrapper;
        this.closeable = autoCloseable;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        int value = this.value;
        AutoCloseable autoCloseable = this.closeable;
        Object wrapper = this.wrapper;
        // kind 0 reports an aborted sequence with value as its id; any other kind reports a device
        // error with value as the code.
        switch (kind) {
            case 0:
                ((CameraCaptureSessionCompat.CaptureCallbackExecutorWrapper) wrapper).a.onCaptureSequenceAborted((CameraCaptureSession) autoCloseable, value);
                return;
            default:
                ((CameraDeviceCompat.StateCallbackExecutorWrapper) wrapper).a.onError((CameraDevice) autoCloseable, value);
                return;
        }
    }
}
