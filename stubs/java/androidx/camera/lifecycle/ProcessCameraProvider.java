// Stand-in for androidx.camera (CameraX), which the registry does not serve. A camera is a device and is not
// rebuilt: this is a plain camera that shows no picture and hands the bound ImageAnalysis analyzer the frames
// a test or the start presents through ProcessCameraProvider.presentFrame(...); the app's own code (the
// scanner library) takes it from there. Only the members the app calls exist.
package androidx.camera.lifecycle;

import android.content.Context;
import android.media.Image;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FrameDelivery;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.TorchState;
import androidx.camera.core.UseCase;
import androidx.camera.core.ZoomState;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;

/** The process-wide provider that binds use cases to a lifecycle; one stand-in camera per lens. */
public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final List<UseCase> bound = new ArrayList<>();
    private LifecycleOwner owner;
    private StandInCamera camera;

    private ProcessCameraProvider() {
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        ResolvableFuture<ProcessCameraProvider> future = ResolvableFuture.create();
        // The future is already complete when it is returned; in CameraX it completes only after
        // camera initialization finishes.
        future.set(INSTANCE);
        return future;
    }

    /**
     * This stub rejects only a destroyed lifecycle. CameraX also throws IllegalStateException when
     * called off the main thread or when a use case is already bound to another lifecycle, and
     * IllegalArgumentException when no camera fits the selector.
     */
    public synchronized Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector selector, UseCase... useCases) {
        if (lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException("Trying to bind a use case to a destroyed lifecycle");
        }
        if (camera == null || owner != lifecycleOwner) {
            camera = new StandInCamera(selector.getLensFacing() == null ? CameraSelector.LENS_FACING_BACK : selector.getLensFacing());
        }
        owner = lifecycleOwner;
        for (UseCase useCase : useCases) {
            if (useCase != null && !bound.contains(useCase)) {
                bound.add(useCase);
            }
        }
        return camera;
    }

    public synchronized boolean isBound(UseCase useCase) {
        return bound.contains(useCase);
    }

    public synchronized void unbind(UseCase... useCases) {
        for (UseCase useCase : useCases) {
            bound.remove(useCase);
        }
    }

    public synchronized void unbindAll() {
        bound.clear();
    }

    /**
     * Presents one camera frame (what the lens would see: the code a test or the start chooses) to every bound
     * analysis use case whose owner is at least started. Returns how many analyzers took it.
     */
    public static int presentFrame(Image image, int rotationDegrees) {
        List<UseCase> targets;
        synchronized (INSTANCE) {
            if (INSTANCE.owner == null || !INSTANCE.owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                return 0;
            }
            targets = new ArrayList<>(INSTANCE.bound);
        }
        int taken = 0;
        for (UseCase useCase : targets) {
            if (useCase instanceof ImageAnalysis && FrameDelivery.deliver((ImageAnalysis) useCase, image, rotationDegrees)) {
                taken++;
            }
        }
        return taken;
    }

    /** The camera last bound, or null. */
    public static synchronized Camera getBoundCamera() {
        return INSTANCE.camera;
    }

    private static final class StandInCamera implements Camera, CameraInfo, CameraControl {
        private final int lensFacing;
        private final MutableLiveData<Integer> torch = new MutableLiveData<>(TorchState.OFF);
        private final MutableLiveData<ZoomState> zoom = new MutableLiveData<>(zoomState(1f));

        StandInCamera(int lensFacing) {
            this.lensFacing = lensFacing;
        }

        private static ZoomState zoomState(final float ratio) {
            return new ZoomState() {
                @Override
                public float getZoomRatio() {
                    return ratio;
                }

                @Override
                public float getMaxZoomRatio() {
                    // Fixed at 8 here, whereas CameraX reads the zoom range from the device.
                    return 8f;
                }

                @Override
                public float getMinZoomRatio() {
                    return 1f;
                }

                @Override
                public float getLinearZoom() {
                    return (ratio - 1f) / 7f;
                }
            };
        }

        private static ListenableFuture<Void> done() {
            ResolvableFuture<Void> future = ResolvableFuture.create();
            future.set(null);
            return future;
        }

        private static ListenableFuture<Void> failed(String message) {
            ResolvableFuture<Void> future = ResolvableFuture.create();
            future.setException(new IllegalArgumentException(message));
            return future;
        }

        @Override
        public CameraControl getCameraControl() {
            return this;
        }

        @Override
        public CameraInfo getCameraInfo() {
            return this;
        }

        @Override
        public boolean hasFlashUnit() {
            return lensFacing == CameraSelector.LENS_FACING_BACK;
        }

        @Override
        public LiveData<Integer> getTorchState() {
            return torch;
        }

        @Override
        public LiveData<ZoomState> getZoomState() {
            return zoom;
        }

        @Override
        public int getSensorRotationDegrees() {
            // Fixed at 90 here, whereas CameraX reports the orientation of the device's sensor.
            return 90;
        }

        @Override
        public ListenableFuture<Void> enableTorch(boolean on) {
            // The only failure here is a missing flash unit, and it fails with
            // IllegalArgumentException. CameraX fails that case with IllegalStateException and
            // also fails the future when the camera is not active.
            if (!hasFlashUnit()) {
                return failed("No flash unit");
            }
            torch.postValue(on ? TorchState.ON : TorchState.OFF);
            return done();
        }

        @Override
        public ListenableFuture<Void> setZoomRatio(float ratio) {
            ZoomState current = zoom.getValue();
            if (ratio < current.getMinZoomRatio() || ratio > current.getMaxZoomRatio()) {
                return failed("Requested zoomRatio " + ratio + " is not within valid range");
            }
            zoom.postValue(zoomState(ratio));
            return done();
        }

        @Override
        public ListenableFuture<Void> setLinearZoom(float linearZoom) {
            if (linearZoom < 0f || linearZoom > 1f) {
                return failed("Requested linearZoom " + linearZoom + " is not within valid range");
            }
            return setZoomRatio(1f + linearZoom * 7f);
        }
    }
}
