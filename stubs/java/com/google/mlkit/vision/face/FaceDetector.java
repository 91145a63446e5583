// Stand-in for ML Kit face detection (com.google.mlkit:face-detection is not served here):
// only the members the Apptics feedback screens call. Faces are found with the framework's
// android.media.FaceDetector on an RGB_565 copy of the image; each face's box is the square of
// side twice the eye distance around the point between the eyes, cut to the image.
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import java.util.ArrayList;
import java.util.List;

public class FaceDetector {
    private static final int MAX_FACES = 10;

    FaceDetector() {
    }

    public Task<List<Face>> process(InputImage image) {
        try {
            return Tasks.forResult(detect(image.getBitmapInternal()));
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    // The framework detector holds nothing between calls, so there is nothing to release.
    public void close() {
    }

    private static List<Face> detect(Bitmap bitmap) {
        List<Face> faces = new ArrayList<>();
        if (bitmap == null) return faces;
        // The framework detector needs an even width and an RGB_565 bitmap.
        int width = bitmap.getWidth() - (bitmap.getWidth() % 2);
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) return faces;
        Bitmap copy = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        new android.graphics.Canvas(copy).drawBitmap(bitmap, 0f, 0f, null);
        android.media.FaceDetector.Face[] found = new android.media.FaceDetector.Face[MAX_FACES];
        int count = new android.media.FaceDetector(width, height, MAX_FACES).findFaces(copy, found);
        PointF mid = new PointF();
        for (int i = 0; i < count; i++) {
            android.media.FaceDetector.Face face = found[i];
            if (face == null) continue;
            face.getMidPoint(mid);
            float half = face.eyesDistance();
            Rect box = new Rect(
                    Math.max(0, (int) (mid.x - half)),
                    Math.max(0, (int) (mid.y - half)),
                    Math.min(width, (int) (mid.x + half)),
                    Math.min(height, (int) (mid.y + half)));
            faces.add(new Face(box));
        }
        copy.recycle();
        return faces;
    }
}
