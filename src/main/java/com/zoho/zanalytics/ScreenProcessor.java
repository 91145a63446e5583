/*
 * Tracks time spent on each activity. A start creates a Screen keyed by the activity's canonical
 * class name, and the matching end stamps its end time and appends its JSON to screenLogs. Both
 * steps hold the shared lock, so they never interleave with each other.
 */
package com.zoho.zanalytics;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

class ScreenProcessor {
    public static ArrayList<JSONObject> screenLogs = new ArrayList<>();
    public static HashMap<String, Screen> screensByName = new HashMap<>();
    static ConcurrentHashMap<String, ArrayList<Long>> screenTimes = new ConcurrentHashMap<>();
    public static final Object lock = new Object();

    public static void recordActivityStart(Activity activity) {
        synchronized (lock) {
            if (activity == null) {
                return;
            }
            // The tracking switch is checked only once the engine exists; before that, every
            // non-null start is recorded.
            if (Singleton.engine != null) {
                if (!ZAnalytics.isTrackingEnabled()) {
                    return;
                }
            }
            Screen screen = new Screen();
            screen.screenName = activity.getClass().getCanonicalName();
            screen.startTime = System.currentTimeMillis();
            // A later start of the same activity class replaces the earlier Screen under that
            // name.
            screensByName.put(activity.getClass().getCanonicalName(), screen);
            Utils.logDebug("Inside new Activity recorded.");
        }
    }

    public static void recordActivityEnd(Activity activity) {
        synchronized (lock) {
            if (activity == null) {
                return;
            }
            Screen screen = screensByName.get(activity.getClass().getCanonicalName());
            // An end with no recorded start is ignored. The Screen stays in the map, so its entry
            // remains there after the end is logged.
            if (screen == null) {
                return;
            }
            screen.endTime = System.currentTimeMillis();
            screenLogs.add(screen.toJson());
            Utils.logDebug("End of Activity Recorded.");
        }
    }
}
