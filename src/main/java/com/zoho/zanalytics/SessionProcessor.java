/*
 * Fills the single shared Session from activity callbacks. captureSessionDetails stamps the start
 * time, entry battery level, network type and orientation, while recordSessionStart stamps the end
 * time and exit battery level.
 */
package com.zoho.zanalytics;

import android.app.Activity;

class SessionProcessor {
    public static Session session = new Session();
    public static final Object lock = new Object();

    public static void recordSessionStart(Activity activity) {
        try {
            session.endTime = System.currentTimeMillis();
            // A failure is swallowed, leaving the previous values in place.
            session.batteryStatusOut = Utils.getBatteryLevel(activity.getApplicationContext());
        } catch (Exception e) {
        }
    }

    /**
     * Returns the shared instance itself, which later calls keep changing.
     */
    public static Session getSession() {
        synchronized (lock) {
            return session;
        }
    }

    public static void captureSessionDetails(Activity activity) {
        try {
            session.batteryStatusIn = Utils.getBatteryLevel(activity.getApplicationContext());
            session.edge = Utils.getNetworkGeneration();
            session.orientation = Utils.getScreenOrientation();
            session.startTime = System.currentTimeMillis();
        } catch (Exception e) {
        }
    }
}
