// Stand-in for ML Kit face detection (com.google.mlkit:face-detection is not served here):
// only the members the Apptics feedback screens call.
package com.google.mlkit.vision.face;

public class FaceDetection {
    private FaceDetection() {
    }

    public static FaceDetector getClient() {
        return new FaceDetector();
    }
}
