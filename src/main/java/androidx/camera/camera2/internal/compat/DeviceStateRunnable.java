/*
 * Holds one device and a kind, and each run makes a single state call for that device on the
 * wrapper's a field, chosen by kind.
 */
package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraDevice;

/**
 * Deferred device state callback: kind 0 means closed, 1 disconnected, any other value opened.
 */
public final class DeviceStateRunnable implements Runnable {

    public final int kind;
    public final CameraDeviceCompat.StateCallbackExecutorWrapper wrapper;
    public final CameraDevice device;

    public DeviceStateRunnable(CameraDeviceCompat.StateCallbackExecutorWrapper stateCallbackExecutorWrapper, CameraDevice cameraDevice, int kind) {
        this.kind = kind;
        this.wrapper = stateCallbackExecutorWrapper;
        this.device = cameraDevice;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch(this.kind) {
            case 0:
                this.wrapper.a.onClosed(this.device);
                break;
            case 1:
                this.wrapper.a.onDisconnected(this.device);
                break;
            // Opened is the default branch, not a numbered case, so a mistyped kind such as 2 or
            // -1 reports the device as opened.
            default:
                this.wrapper.a.onOpened(this.device);
        }
    }
}
