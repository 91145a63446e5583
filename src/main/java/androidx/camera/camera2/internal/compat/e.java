package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;

/**
 * x is typed AutoCloseable because it carries either a CameraCaptureSession or a CameraDevice,
 * both of which are AutoCloseable.
 */
public final class e implements Runnable {

    public final int c;
    public final Object w;
    public final AutoCloseable x;
    public final int v;

    public e(Object wrapper, AutoCloseable autoCloseable, int value, int kind) {
        this.c = kind;
        this.w = wrapper;
        this.x = autoCloseable;
        this.v = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.c;
        int value = this.v;
        AutoCloseable autoCloseable = this.x;
        Object wrapper = this.w;
        // c 0 reports an aborted sequence with v as its id; any other c reports a device error
        // with v as the code.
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
