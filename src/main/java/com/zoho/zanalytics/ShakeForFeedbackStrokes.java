/*
 * Lifecycle hooks that switch shake and screenshot detection on and off with the app's activities,
 * all acting on the shared Singleton.shakeEngine. Starting or resuming an activity registers the
 * shake listener when the handset preference allows it. Resuming also starts watching the media
 * store unless screenshots are disabled. Pausing undoes both, and stopping dismisses any open
 * support dialog.
 */
package com.zoho.zanalytics;

import android.app.Activity;
import android.hardware.SensorManager;
import android.os.Handler;
import android.provider.MediaStore;

import com.zoho.zanalytics.corePackage.Valves;

class ShakeForFeedbackStrokes implements Valves {


    public ShakeForFeedbackStrokes(){}

    @Override
    public void activityStopped(Activity activity) {
        Singleton.shakeEngine.dismissDialog();
    }

    @Override
    public void activityPaused(Activity activity) {
        try{
            // sensorManager stays null until initialize has run.
            if(Singleton.shakeEngine.sensorManager!=null) {
                Singleton.shakeEngine.sensorManager.unregisterListener(Singleton.shakeEngine.shakeDetector);
            }
            // The observing flag pairs each unregister with an earlier register.
            if(Singleton.shakeEngine.observing){
                Singleton.shakeEngine.observing=false;
                Singleton.shakeEngine.contentResolver.unregisterContentObserver(Singleton.shakeEngine.screenshotObserver);
            }
        }
        catch (Exception ex){

        }

    }

    @Override
    public void activityStarted(Activity activity) {

        // shakeDetector is non-null only after initialize, which also sets the sensorManager and
        // sensor used below.
        if(Singleton.shakeEngine.shakeDetector!=null) {
            boolean enableShakeOld = PrefWrapper.getHandsetBoolean("shake_to_feedback_new");
            if (enableShakeOld) {
                Singleton.shakeEngine.sensorManager.registerListener(Singleton.shakeEngine.shakeDetector, Singleton.shakeEngine.sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }

    }

    @Override
    public void activityResumed(Activity activity) {

        if(Singleton.shakeEngine.shakeDetector!=null) {
            boolean enableShakeNew = PrefWrapper.getHandsetBoolean("shake_to_feedback_new");
            if (enableShakeNew) {
                // This registration uses the normal sampling rate, while activityStarted uses the
                // faster UI rate.
                Singleton.shakeEngine.sensorManager.registerListener(Singleton.shakeEngine.shakeDetector, Singleton.shakeEngine.sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }

        if (!Singleton.shakeEngine.observing&&!Singleton.shakeEngine.screenshotDisabled) {
            Singleton.shakeEngine.observing=true;
            // Thread, handler, observer and resolver are built only on the first registration.
            // Both fields are set right after, so the HandlerThread, which can be started only
            // once, is never started twice.
            if ((Singleton.shakeEngine.contentResolver == null || Singleton.shakeEngine.screenshotObserver == null)) {
                Singleton.shakeEngine.handlerThread.start();
                Singleton.shakeEngine.handler = new Handler(Singleton.shakeEngine.handlerThread.getLooper());
                Singleton.shakeEngine.screenshotObserver = Singleton.shakeEngine.new ScreenshotObserver();
                Singleton.shakeEngine.contentResolver = Singleton.shakeEngine.getContext().getContentResolver();
            }
            // notifyForDescendants is true so that inserts under the images collection arrive with
            // their per-image URI, which ScreenshotObserver needs.
            Singleton.shakeEngine.contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, Singleton.shakeEngine.screenshotObserver);
        }

    }
}
