/*
 * Detects device shakes and new screenshots, and answers both by opening the support dialog.
 * initialize sets up the instance held in Singleton.shakeEngine, so that reference must be
 * assigned first. It looks up the accelerometer and builds a ShakeDetector whose listener calls
 * SupportDialog.showSupportDialog(true), and it reads whether screenshot detection is turned off.
 * ScreenshotObserver runs on the handler's thread and checks each new media-store image; for a
 * screenshot, it stores the path in SupportUtils.draftText and then calls
 * showSupportDialog(false). The activity hooks in ShakeForFeedbackStrokes register and remove the
 * sensor listener and the observer.
 */
package com.zoho.zanalytics;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;

import com.zoho.zanalytics.corePackage.Engine;
import com.zoho.zanalytics.corePackage.EngineFailure;
import com.zoho.zanalytics.corePackage.Valves;

class ShakeForFeedbackEngine extends Engine {
    /**
     * True only while screenshotObserver is registered with the content resolver, so a pause
     * removes it at most once per registration.
     */
    public boolean observing;
    public Handler handler;
    public HandlerThread handlerThread;
    public SensorManager sensorManager;
    public Sensor sensor;
    public ShakeDetector shakeDetector;
    public AlertDialog dialog=null;
    public AlertDialog.Builder dialogBuilder=null;
    public boolean screenshotDisabled;
    public ContentObserver screenshotObserver;
    public ContentResolver contentResolver;
    public String externalImageUri;
    public ShakeForFeedbackEngine() {
        observing = false;
        screenshotDisabled=false;
        // The thread is created here but not started; it is started once, when the screenshot
        // observer is first set up on resume.
        handlerThread = new HandlerThread("Stop-Watch");

        externalImageUri=MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
    }

    @Override
    public void initialize(Application application, Valves valves) throws EngineFailure {
        super.initialize(application, valves);
        Singleton.shakeEngine.sensorManager =(SensorManager) Singleton.shakeEngine.getContext().getSystemService(Context.SENSOR_SERVICE);
        Singleton.shakeEngine.sensor = Singleton.shakeEngine.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Singleton.shakeEngine.shakeDetector =new ShakeDetector();
        Singleton.shakeEngine.shakeDetector.onShakeListener = new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake() {
                SupportDialog.showSupportDialog(true);
            }
        };

        screenshotDisabled=PrefWrapper.getBooleanPref(Singleton.shakeEngine.getContext(),"disable_screenshot_to_support_forever","JProxyHandsetId");

    }

    public void dismissDialog(){
        if(Singleton.shakeEngine.dialog!=null&&Singleton.shakeEngine.dialog.isShowing()){
            Singleton.shakeEngine.dialog.dismiss();
        }
        // Both references are cleared even when nothing was showing, so the next request finds no
        // dialog or builder left over from a stopped activity.
        Singleton.shakeEngine.dialog=null;
        Singleton.shakeEngine.dialogBuilder=null;
    }

    // Watches the media store for new screenshots and offers the support dialog for them
    public class ScreenshotObserver extends ContentObserver{
        public ScreenshotObserver(){
            // Callbacks are delivered on handler, so handler must already exist when this observer
            // is constructed.
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange,uri);
            if(uri.toString().matches(externalImageUri+"/[0-9]+")){
                Cursor cursor=null;
                try{
                    String[] projection=new String[]{MediaStore.Images.Media._ID,MediaStore.Images.Media.DISPLAY_NAME,MediaStore.Images.Media.DATA};
                    cursor = contentResolver.query(uri,projection,null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        String imageName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                        String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                        // The checks ignore case: the display name must start with "screenshot"
                        // and the file path must lie under a "screenshots/" folder.
                        if (imageName.toLowerCase().startsWith("screenshot") &&
                                imagePath.toLowerCase().contains("screenshots/")) {
                            // The name must also pass Validator's image-file check and the app key
                            // must lack a specific substring; only then is the path handed to the
                            // support draft.
                            if(Validator.instance.isImageFile(imageName.toLowerCase())&&
                                    !Utils.getAppKey().toLowerCase().contains("oneplus")) {
                                SupportUtils.draftText = imagePath;
                                SupportDialog.showSupportDialog(false);
                            }
                        }
                    }
                }catch (Exception ex){

                }
                finally {
                    // The cursor is closed whether the query found a row, found nothing or threw.
                    if(cursor!=null)
                        cursor.close();
                }

            }
        }
    }
}
