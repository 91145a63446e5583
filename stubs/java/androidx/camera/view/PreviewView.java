// Stand-in for androidx.camera (CameraX), which the registry does not serve. A camera is a device and is not
// rebuilt: this is a plain camera that shows no picture and hands the bound ImageAnalysis analyzer the frames
// a test or the start presents through ProcessCameraProvider.presentFrame(...); the app's own code (the
// scanner library) takes it from there. Only the members the app calls exist.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

/** The view a preview draws into; the stand-in camera draws nothing, so it stays an empty frame. */
public class PreviewView extends FrameLayout {
    private final Preview.SurfaceProvider surfaceProvider = new Preview.SurfaceProvider() {
    };

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }
}
