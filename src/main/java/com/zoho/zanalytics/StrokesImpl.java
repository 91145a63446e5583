/*
 * Lifecycle hooks that move the analytics engine in Singleton.engine between foreground and
 * background work. When the activity count drops to zero, logsEnabled is set, the sync scheduler
 * is shut down and a background job thread starts. When a single activity is later resumed, that
 * flag marks the return, so session details are captured and syncing is scheduled again. The first
 * start after initialization does the same work once and also shows a toast naming the development
 * or testing mode. Nothing is done while the engine is disabled.
 */
package com.zoho.zanalytics;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.zanalytics.corePackage.Engine;
import com.zoho.zanalytics.corePackage.Valves;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class StrokesImpl implements Valves {

    /**
     * Non-null only while periodic sync is running; scheduleSync creates it, and activityStopped
     * shuts it down and clears it.
     */
    public ScheduledExecutorService scheduler;
    public StrokesImpl(){}

    @Override
    public void activityStopped(final Activity activity) {
        try{
            if(!Singleton.engine.enabled){
                return;
            }
            if(Singleton.engine.reportingEnabled) {
                ScreenProcessor.recordActivityEnd(activity);
            }

            // This runs only when the engine's activity count has dropped to zero or below.
            // Setting logsEnabled here is what lets activityResumed recognise the next return.
            if (Engine.getActivityCount() <= 0) {
                Engine.setLogsEnabled(true);
                if (scheduler != null) {
                    // Clearing the reference lets the next scheduleSync build a new executor,
                    // since a shut-down executor cannot take new tasks.
                    scheduler.shutdown();
                    scheduler = null;
                }
                if (Singleton.engine.crashReportingEnabled) {
                    SessionProcessor.recordSessionStart(activity);
                }
                AppBgJobThread appBgJobThread = new AppBgJobThread();
                appBgJobThread.start();
            }
        }catch(Exception ex){
            Utils.logException(ex);
        }
    }

    @Override
    public void activityPaused(Activity activity) {

    }

    @Override
    public void activityStarted(final Activity activity) {
        try {

            // Screen starts are recorded only when both flags hold; the enabled check below guards
            // the rest of the method.
            if(Singleton.engine.enabled && Singleton.engine.reportingEnabled) {
                ScreenProcessor.recordActivityStart(activity);
            }

            if(!Singleton.engine.enabled){
                return;
            }

            // The flag is cleared at once, so this block runs only on the first start after
            // initialization, not for every activity.
            if (Engine.isInitialized()) {
                Engine.setInitialized(false);
                if(Singleton.engine.crashReportingEnabled) {
                    SessionProcessor.captureSessionDetails(activity);
                }
                ZAnalytics.isTrackingEnabled();
                scheduleSync();
                // The Handler takes the calling thread's looper, and the mode toast is posted 500
                // ms later.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String text=null;
                            // Mode 0 shows "Development Mode" and mode 2 shows "Testing Mode"; any
                            // other mode leaves text null, so no toast is shown.
                            if (Singleton.engine.getMode() == 0) {
                                text = "Development Mode";
                            } else if (Singleton.engine.getMode() == 2) {
                                text = "Testing Mode";
                            }
                            if (text != null) {
                                LayoutInflater inflater = LayoutInflater.from(activity);
                                View layout = inflater.inflate(com.calvodex.sdp.ondemand.R.layout.janal_mode_notifier,
                                        null);
                                TextView mode = (TextView) layout.findViewById(com.calvodex.sdp.ondemand.R.id.mode);
                                mode.setText(text);
                                final Toast toast = new Toast(activity);
                                if (text.equals("Development Mode")) {
                                    layout.setBackgroundResource(com.calvodex.sdp.ondemand.R.drawable.notifier_red_bg);
                                    mode.setTextColor(activity.getResources()
                                            .getColor(com.calvodex.sdp.ondemand.R.color.janalytics_wite));
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    // The development toast is cancelled 1000 ms (1500 - 500)
                                    // after this runnable is posted.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            toast.cancel();
                                        }
                                    }, 1500 - 500);
                                } else {
                                    layout.setBackgroundResource(com.calvodex.sdp.ondemand.R.drawable.notifier_yellow_bg);
                                    mode.setTextColor(activity.getResources()
                                            .getColor(com.calvodex.sdp.ondemand.R.color.janalytics_black));
                                    toast.setDuration(Toast.LENGTH_LONG);
                                }
                                toast.setView(layout);
                                toast.show();
                            }
                        }catch (Exception ex){
                            Utils.logException(ex);
                        }
                    }
                }, 500);
            }
        }catch(Exception ex){
            Utils.logException(ex);
        }
    }

    @Override
    public void activityResumed(Activity activity) {

        if(!Singleton.engine.enabled){
            return;
        }

        // Both conditions hold when one activity resumes after activityStopped set logsEnabled.
        // Clearing the flag means the session capture and sync restart happen once per return.
        if(Engine.isLogsEnabled() && Engine.getActivityCount() == 1) {
            Engine.setLogsEnabled(false);
            if(Singleton.engine.crashReportingEnabled) {
                SessionProcessor.captureSessionDetails(activity);
            }
            ZAnalytics.isTrackingEnabled();

            scheduleSync();
        }
    }

    public void scheduleSync() {
        long interval;
        // Does nothing while a scheduler exists, so repeated calls never stack executors.
        if (scheduler == null) {
            final SharedPreferences sp = PrefWrapper.getHandsetPrefs();
            interval = sp.getLong("inappsyncinterval", 30000L);
            scheduler = Executors.newSingleThreadScheduledExecutor();
            // With the default interval of 30000 ms, TimelyTask first runs 10 s after scheduling
            // and then every 30 s on a single background thread.
            scheduler.scheduleAtFixedRate(new TimelyTask(), 10000L, interval, TimeUnit.MILLISECONDS);
        }
    }
}
