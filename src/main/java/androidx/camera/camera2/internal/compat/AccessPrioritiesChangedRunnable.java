/*
 * Carries one camera access-priorities-changed notification as a Runnable; each run() forwards it,
 * with no arguments, to the object held in the wrapper's field b.
 */
package androidx.camera.camera2.internal.compat;

public final class AccessPrioritiesChangedRunnable implements Runnable {

    public final CameraManagerCompat.AvailabilityCallbackExecutorWrapper wrapper;

    public AccessPrioritiesChangedRunnable(CameraManagerCompat.AvailabilityCallbackExecutorWrapper availabilityCallbackExecutorWrapper) {
        this.wrapper = availabilityCallbackExecutorWrapper;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.wrapper.b.onCameraAccessPrioritiesChanged();
    }
}
