package androidx.camera.camera2.internal.compat;

/**
 * Deferred onCameraAccessPrioritiesChanged call; it carries no camera id or other argument.
 */
public final class k implements Runnable {

    public final CameraManagerCompat.AvailabilityCallbackExecutorWrapper c;

    public k(CameraManagerCompat.AvailabilityCallbackExecutorWrapper availabilityCallbackExecutorWrapper) {
        this.c = availabilityCallbackExecutorWrapper;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.c.b.onCameraAccessPrioritiesChanged();
    }
}
