// Stand-in for androidx.camera (CameraX), which the registry does not serve. A camera is a device and is not
// rebuilt: this is a plain camera that shows no picture and hands the bound ImageAnalysis analyzer the frames
// a test or the start presents through ProcessCameraProvider.presentFrame(...); the app's own code (the
// scanner library) takes it from there. Only the members the app calls exist.
package androidx.camera.core;

/** Torch states as the real CameraX defines them. */
public final class TorchState {
    public static final int OFF = 0;
    public static final int ON = 1;

    private TorchState() {
    }
}
