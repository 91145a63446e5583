// Stand-in for androidx.camera (CameraX), which the registry does not serve. A camera is a device and is not
// rebuilt: this is a plain camera that shows no picture and hands the bound ImageAnalysis analyzer the frames
// a test or the start presents through ProcessCameraProvider.presentFrame(...); the app's own code (the
// scanner library) takes it from there. Only the members the app calls exist.
package androidx.camera.core;

import android.media.Image;

/** Lets the stand-in provider hand a frame to an analysis use case. */
public final class FrameDelivery {
    private FrameDelivery() {
    }

    public static boolean deliver(ImageAnalysis analysis, Image image, int rotationDegrees) {
        return analysis.deliver(image, rotationDegrees);
    }
}
