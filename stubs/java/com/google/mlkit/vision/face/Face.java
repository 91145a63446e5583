// Stand-in for ML Kit face detection (com.google.mlkit:face-detection is not served here):
// only the members the Apptics feedback screens call. A detected face is its bounding box.
package com.google.mlkit.vision.face;

import android.graphics.Rect;

public class Face {
    private final Rect boundingBox;

    public Face(Rect boundingBox) {
        this.boundingBox = boundingBox;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }
}
