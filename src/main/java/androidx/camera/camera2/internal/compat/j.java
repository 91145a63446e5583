package androidx.camera.camera2.internal.compat;

/**
 * Deferred availability callback for one camera id: c 0 means available, any other value
 * unavailable.
 */
public final class j implements Runnable {

    public final int c;
    public final CameraManagerCompat.AvailabilityCallbackExecutorWrapper v;
    public final String w;

    public j(CameraManagerCompat.AvailabilityCallbackExecutorWrapper availabilityCallbackExecutorWrapper, String cameraId, int kind) {
        this.c = kind;
        this.v = availabilityCallbackExecutorWrapper;
        this.w = cameraId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch(this.c) {
            case 0:
                this.v.b.onCameraAvailable(this.w);
                break;
            default:
                this.v.b.onCameraUnavailable(this.w);
        }
    }
}
