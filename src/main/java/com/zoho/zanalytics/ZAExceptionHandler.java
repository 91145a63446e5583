/*
 * Builds a Crash record from an uncaught exception with screen, battery, orientation, network and
 * package details, records a session start, and shuts down the screenshot scheduler held in the
 * shared strokes singleton. The details are stored in preferences only when at least 3000 ms have
 * passed since the last stored crash. The finally block then hands the exception to the previously
 * installed default handler, or kills the process if there is none.
 */
package com.zoho.zanalytics;

import android.os.Process;
import android.util.Log;

import java.util.concurrent.ScheduledExecutorService;

/**
 * ZAExceptionHandler to capture all default uncaught exceptions including background threads launched from the app
 */
class ZAExceptionHandler implements Thread.UncaughtExceptionHandler {
    /** Time stamp of last captured crash */
    public long lastCrashTime = -1;

    /**
     * Default constructor
     */
    public ZAExceptionHandler() {
        //Do nothing
    }

    /**
     * Method invoked whenever an uncaught exception is found
     * @param t Thread where the exception was raised
     * @param e Exception
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            Crash crash = new Crash();
            crash.stackTrace = Log.getStackTraceString(e);
            crash.screenName = Singleton.engine.getActivity()!=null?Singleton.engine.getActivity().getClass().getCanonicalName():"";
            crash.happenedAt = System.currentTimeMillis();
            crash.issueName = e.getMessage()!=null?e.getMessage():"";
            // Battery level is read only when an activity exists; otherwise the field is an empty
            // string.
            crash.batteryStatus = Utils.getActivity()==null?"":Utils.getBatteryLevel(Utils.getActivity());
            crash.orientation = Utils.getScreenOrientation();
            crash.edge = Utils.getNetworkGeneration();
            crash.bundle = (Utils.getContext() != null ? Utils.getContext().getPackageName() : "");
            SessionProcessor.recordSessionStart(Singleton.engine.getActivity());
            // Stop the scheduled screenshot capture
            StrokesImpl strokes = Singleton.strokes;
            ScheduledExecutorService scheduler = strokes.scheduler;
            // Clearing the shared field after shutdown means later readers of the strokes
            // singleton see no scheduler.
            if (scheduler != null) {
                scheduler.shutdown();
                strokes.scheduler = null;
            }
            // -1 marks that no crash was stored yet; for example, with lastCrashTime at 10000, a
            // crash at 12000 is 2000 ms later and is not stored, while one at 13000 is.
            if((lastCrashTime == -1 || System.currentTimeMillis() - lastCrashTime >= 3000)) {
                lastCrashTime = System.currentTimeMillis();
                if((Utils.getContext() != null)) {
                    PrefWrapper.putStringPref(Utils.getContext(), "lastCrashInfo", crash.toString(), "JProxyHandsetId");
                    PrefWrapper.putStringPref(Utils.getContext(), "lastCrashTrace", crash.stackTrace, "JProxyHandsetId");
                }
                // Only in anonymous mode is the crash saved and sent with its row key, and then
                // flagged as reported; otherwise the flag is set to false.
                if(ZAnalytics.isAnonymous()){
                    int crashes_key = DataWrapper.saveCrash(crash.stackTrace, crash.toString());
                    new AppBgJobThread(crash, crashes_key).start();
                    if((Utils.getContext() != null)) {
                        PrefWrapper.putBooleanPref(Utils.getContext(), "isLastCrashReported", true, "JProxyHandsetId");
                    }
                }else if((Utils.getContext() != null)){
                    PrefWrapper.putBooleanPref(Utils.getContext(), "isLastCrashReported", false, "JProxyHandsetId");
                }
            }
        } catch (Exception ex) {
            Utils.logException(ex);
        }finally {
            // Being in finally, this runs even if building or storing the crash threw.
            if(Singleton.engine.defaultExceptionHandler != null)
                Singleton.engine.defaultExceptionHandler.uncaughtException(t, e);
            else
                Process.killProcess(Process.myPid());
        }
    }
}
