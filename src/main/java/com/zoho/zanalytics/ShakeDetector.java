/*
 * Counts strong jolts in sensor readings and fires OnShakeListener.onShake once three of them
 * arrive with the right spacing.
 */
package com.zoho.zanalytics;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

class ShakeDetector implements SensorEventListener {

    private static final float SHAKE_THRESHOLD_GRAVITY = 2.5F;
    private static final int NUM_SHAKES = 3;
    private static final int SHAKE_SLOP_TIME_MS = 500;
    private static final int SHAKE_COUNT_RESET_TIME_MS = 2000;
    public OnShakeListener listener;
    public long lastShakeTime;
    public int shakeCount;

    public interface OnShakeListener {
        void onShake();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (listener != null) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            // Dividing by standard gravity gives g-force. A reading of (0, 29.4, 0) is about 3 g
            // and counts, while a device at rest reads about 1 g.
            float gravityX = x / SensorManager.GRAVITY_EARTH;
            float gravityY = y / SensorManager.GRAVITY_EARTH;
            float gravityZ = z / SensorManager.GRAVITY_EARTH;
            float gravity = (float) Math.sqrt(gravityX * gravityX + gravityY * gravityY + gravityZ * gravityZ);
            if (gravity > SHAKE_THRESHOLD_GRAVITY) {
                long now = System.currentTimeMillis();
                // Jolts within 500 ms of the last counted one are ignored and do not move
                // lastShakeTime.
                if (lastShakeTime + SHAKE_SLOP_TIME_MS > now) {
                    return;
                }
                // A gap of more than 2000 ms restarts the count. Jolts at 0, 600 and 1200 ms fire
                // on the third, but at 0, 600 and 2700 ms the count is back to 1.
                if (lastShakeTime + SHAKE_COUNT_RESET_TIME_MS < now) {
                    shakeCount = 0;
                }
                lastShakeTime = now;
                shakeCount++;
                // The count resets on firing, so the next callback needs three fresh jolts.
                if (shakeCount >= NUM_SHAKES) {
                    shakeCount = 0;
                    listener.onShake();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(android.hardware.Sensor sensor, int i) {

    }
}
