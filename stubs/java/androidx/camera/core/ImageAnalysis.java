// Stand-in for androidx.camera (CameraX), which the registry does not serve. A camera is a device and is not
// rebuilt: this is a plain camera that shows no picture and hands the bound ImageAnalysis analyzer the frames
// a test or the start presents through ProcessCameraProvider.presentFrame(...); the app's own code (the
// scanner library) takes it from there. Only the members the app calls exist.
package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;

/**
 * The analysis use case: frames presented to the bound camera go to the analyzer on its executor, one at a
 * time (a frame presented while the previous one is still open is dropped, as STRATEGY_KEEP_ONLY_LATEST does).
 */
public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    public static final int STRATEGY_BLOCK_PRODUCER = 1;

    private final Size targetResolution;
    private Executor executor;
    private Analyzer analyzer;
    private boolean busy;

    ImageAnalysis(Size targetResolution) {
        this.targetResolution = targetResolution;
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        synchronized (this) {
            this.executor = executor;
            this.analyzer = analyzer;
        }
    }

    public void clearAnalyzer() {
        synchronized (this) {
            this.executor = null;
            this.analyzer = null;
        }
    }

    public Size getTargetResolution() {
        return targetResolution;
    }

    /** Hands one frame to the analyzer; returns false when it was dropped. */
    boolean deliver(final android.media.Image image, int rotationDegrees) {
        final Executor e;
        final Analyzer a;
        synchronized (this) {
            if (analyzer == null || executor == null || busy) {
                return false;
            }
            busy = true;
            e = executor;
            a = analyzer;
        }
        final SettableImageProxy frame = new SettableImageProxy(image, rotationDegrees, () -> {
            synchronized (ImageAnalysis.this) {
                busy = false;
            }
        });
        e.execute(() -> a.analyze(frame));
        return true;
    }

    /** Receives the frames; it must close each one. */
    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public static final class Builder {
        private Size targetResolution;

        public Builder setTargetResolution(Size resolution) {
            this.targetResolution = resolution;
            return this;
        }

        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis(targetResolution);
        }
    }
}
