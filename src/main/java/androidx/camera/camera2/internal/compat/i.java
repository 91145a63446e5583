package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraDevice;

/**
 * Deferred device state callback: c 0 means closed, 1 disconnected, any other value opened.
 */
public final class i implements Runnable {

    public final int c;
    public final CameraDeviceCompat.StateCallbackExecutorWrapper v;
    public final CameraDevice w;

    public i(CameraDeviceCompat.StateCallbackExecutorWrapper stateCallbackExecutorWrapper, CameraDevice cameraDevice, int kind) {
        this.c = kind;
        this.v = stateCallbackExecutorWrapper;
        this.w = cameraDevice;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch(this.c) {
            case 0:
                this.v.a.onClosed(this.w);
                break;
            case 1:
                this.v.a.onDisconnected(this.w);
                break;
            default:
                this.v.a.onOpened(this.w);
        }
    }
}
