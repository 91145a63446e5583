// Stand-in for androidx.camera (CameraX), which the registry does not serve. A camera is a device and is not
// rebuilt: this is a plain camera that shows no picture and hands the bound ImageAnalysis analyzer the frames
// a test or the start presents through ProcessCameraProvider.presentFrame(...); the app's own code (the
// scanner library) takes it from there. Only the members the app calls exist.
package androidx.camera.core;

import android.graphics.Rect;
import android.media.Image;

/** A frame handed to an ImageAnalysis analyzer; the receiver closes it. */
public interface ImageProxy extends AutoCloseable {
    @Override
    void close();

    Rect getCropRect();

    int getFormat();

    int getWidth();

    int getHeight();

    ImageInfo getImageInfo();

    Image getImage();
}
