// Stand-in for androidx.camera (CameraX), which the registry does not serve. A camera is a device and is not
// rebuilt: this is a plain camera that shows no picture and hands the bound ImageAnalysis analyzer the frames
// a test or the start presents through ProcessCameraProvider.presentFrame(...); the app's own code (the
// scanner library) takes it from there. Only the members the app calls exist.
package androidx.camera.core;

/** Chooses the front or back lens. */
public final class CameraSelector {
    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector(LENS_FACING_BACK);
    public static final CameraSelector DEFAULT_FRONT_CAMERA = new CameraSelector(LENS_FACING_FRONT);

    private final Integer lensFacing;

    CameraSelector(Integer lensFacing) {
        this.lensFacing = lensFacing;
    }

    public Integer getLensFacing() {
        return lensFacing;
    }

    public static final class Builder {
        private Integer lensFacing;

        public Builder requireLensFacing(int lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector(lensFacing);
        }
    }
}
