// Stand-in for androidx.camera (CameraX), which the registry does not serve. A camera is a device and is not
// rebuilt: this is a plain camera that shows no picture and hands the bound ImageAnalysis analyzer the frames
// a test or the start presents through ProcessCameraProvider.presentFrame(...); the app's own code (the
// scanner library) takes it from there. Only the members the app calls exist.
package androidx.camera.core;

import android.graphics.Rect;
import android.media.Image;

/**
 * A frame built from a media image and its rotation, as the stand-in camera presents it to the analyzer.
 * Closing it closes the image and tells whoever presented it.
 */
public final class SettableImageProxy implements ImageProxy {
    private final Image image;
    private final int rotationDegrees;
    private final long timestamp;
    private final Runnable onClose;
    private boolean closed;

    public SettableImageProxy(Image image, int rotationDegrees, Runnable onClose) {
        this.image = image;
        this.rotationDegrees = rotationDegrees;
        this.timestamp = System.nanoTime();
        this.onClose = onClose;
    }

    @Override
    public synchronized void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (image != null) {
            image.close();
        }
        if (onClose != null) {
            onClose.run();
        }
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    @Override
    public Rect getCropRect() {
        return new Rect(0, 0, getWidth(), getHeight());
    }

    @Override
    public int getFormat() {
        return image != null ? image.getFormat() : 0;
    }

    @Override
    public int getWidth() {
        return image != null ? image.getWidth() : 0;
    }

    @Override
    public int getHeight() {
        return image != null ? image.getHeight() : 0;
    }

    @Override
    public ImageInfo getImageInfo() {
        return new ImageInfo() {
            @Override
            public int getRotationDegrees() {
                return rotationDegrees;
            }

            @Override
            public long getTimestamp() {
                return timestamp;
            }
        };
    }

    @Override
    public Image getImage() {
        return image;
    }
}
