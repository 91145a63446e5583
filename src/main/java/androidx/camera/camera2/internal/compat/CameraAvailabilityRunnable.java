/*
 * Stores one camera id and a kind when built, and each run makes one availability call with that
 * id on the wrapper's b field, so running it twice reports twice.
 */
package androidx.camera.camera2.internal.compat;

/**
 * Deferred availability callback for one camera id: kind 0 means available, any other value
 * unavailable.
 */
public final class CameraAvailabilityRunnable implements Runnable {

    public final int kind;
    public final CameraManagerCompat.AvailabilityCallbackExecutorWrapper wrapper;
    public final String cameraId;

    public CameraAvailabilityRunnable(CameraManagerCompat.AvailabilityCallbackExecutorWrapper availabilityCallbackExecutorWrapper, String cameraId, int kind) {
        this.kind = kind;
        this.wrapper = availabilityCallbackExecutorWrapper;
        this.cameraId = cameraId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch(this.kind) {
            case 0:
                this.wrapper.b.onCameraAvailable(this.cameraId);
                break;
            // Only 0 is tested, so 1, 2 or -1 all end here as an unavailable report.
            default:
                this.wrapper.b.onCameraUnavailable(this.cameraId);
        }
    }
}
