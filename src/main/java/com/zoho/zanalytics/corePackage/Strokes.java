/*
 * Registers one process-wide set of activity lifecycle callbacks and fans each start, resume,
 * pause and stop out to every registered Valves listener. The callbacks also keep Gasoline's
 * context and current activity and the AppFlags activity count up to date. On resume they refresh
 * device info. All of this state is static, so repeated initialize calls share it.
 */
package com.zoho.zanalytics.corePackage;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;

class Strokes {

    /**
     * Each state maps to one Valves method in dispatchState.
     */
    public enum strokeStates {
        STROKE_START, STROKE_RESUME, STROKE_PAUSE, STROKE_STOP
    }

    public static Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public static Application application;

    public static ArrayList<Valves> listeners = new ArrayList<>();

    void initialize(Application app, Valves listener) {
        // The callback object is built once and reused by later calls.
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityStarted(Activity activity) {
                    // The context is refreshed from each started activity, so Gasoline helpers
                    // keep working.
                    Gasoline.appContext = activity.getApplicationContext();
                    Gasoline.currentActivity = activity;
                    // Incremented on start and decremented on stop, so the count equals activities
                    // currently visible.
                    int currentActivity = AppFlags.activityCount;
                    currentActivity++;
                    AppFlags.activityCount = currentActivity;
                    dispatchState(activity, strokeStates.STROKE_START);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    Gasoline.appContext = activity.getApplicationContext();
                    Gasoline.currentActivity = activity;
                    // Resuming re-reads country, carrier and time zone, which can change while the
                    // app is in the background.
                    Gasoline.refreshDeviceInfo();
                    dispatchState(activity, strokeStates.STROKE_RESUME);
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    dispatchState(activity, strokeStates.STROKE_PAUSE);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    int currentActivity = AppFlags.activityCount;
                    currentActivity--;
                    AppFlags.activityCount = currentActivity;
                    // Example: two starts then two stops bring the count back to 0, which clears
                    // currentActivity so Engine.getActivity returns null.
                    if (AppFlags.activityCount <= 0) {
                        Gasoline.currentActivity = null;
                    }
                    dispatchState(activity, strokeStates.STROKE_STOP);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            };
        }
        // Only the first application is registered; an application passed later is ignored.
        if (application == null) {
            application = app;
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }

        if (listener != null) {
            // Each call appends, so the same listener passed twice receives every event twice.
            listeners.add(listener);
        }
    }

    public static void dispatchState(Activity activity, strokeStates state) {
        if (listeners != null && !listeners.isEmpty()) {
            // Listeners are notified in registration order on the calling thread.
            for (Valves listener : listeners) {
                switch (state) {
                    case STROKE_START:
                        listener.onStart(activity);
                        break;
                    case STROKE_RESUME:
                        listener.onResume(activity);
                        break;
                    case STROKE_PAUSE:
                        listener.onPause(activity);
                        break;
                    case STROKE_STOP:
                        listener.onStop(activity);
                        break;
                }
            }
        }
    }
}
