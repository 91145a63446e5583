package com.zoho.zanalytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Utils class provides helper methods
 */
class Utils {
    public Utils() {}

    /**
     * Helps to apply alpha
     * @param color Color
     * @param opacity Opacity
     * @return Color with opacity
     */
    public static int scaleColorAlpha(int color, float opacity) {
        // Only the alpha is scaled. For example, alpha 200 at opacity 0.5 gives 100. An opacity
        // above 1 can push alpha past 255.
        return Color.argb(Math.round(Color.alpha(color) * opacity), Color.red(color)
                , Color.green(color), Color.blue(color));
    }

    /**
     * Helps to get the device id
     * @return Returns device id
     */
    public static String getDeviceId() {
        // This returns the engine's OS version, not a hardware identifier.
        return Singleton.engine.getOsVersion();
    }

    /**
     * Helps to get the app version
     * @return Returns app version
     */
    public static String getAppVersion() {
        return Singleton.engine.getVersionName();
    }

    /**
     * Helps to get battery level
     * @param context Context
     * @return Returns battery level
     */
    public static String getBatteryLevel(Context context) {
        // A null receiver reads the sticky battery intent without registering anything. The code
        // assumes the intent is non-null.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        double scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Because scale is a double, the result has a decimal part. For example, level 45 with
        // scale 100 gives "45.0". Missing extras give "-1".
        return ""+((level>=0 && scale>0)?(level*100/scale):-1);
    }

    /**
     * Helps to get app context
     * @return Returns app context
     */
    public static Context getContext() {
        return Singleton.engine.getContext();
    }

    /**
     * Helps to get activity
     * @return Returns current activity
     */
    public static Activity getActivity() {
        return Singleton.engine.getActivity();
    }

    /**
     * Helps to get the current app key
     * @return Returns the current app key
     */
    public static String getAppKey() {
        // The app key comes from the engine's app name.
        return Singleton.engine.getAppName();
    }

    /**
     * Helps to get network generation type (2G, 3G, 4G)
     * @return Returns the network generation type
     */
    public static String getNetworkGeneration() {
        String type = "Unknown";
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE));
            // These are the raw TelephonyManager NETWORK_TYPE codes. Any code not listed, or any
            // exception (such as a missing permission), gives "Unknown".
            switch (telephonyManager.getNetworkType()) {
                case 7:
                case 2:
                case 1:
                case 4:
                case 11:
                    type = "2G";
                    break;
                case 8:
                case 10:
                case 12:
                case 15:
                case 6:
                case 14:
                case 3:
                case 5:
                case 9:
                    type = "3G";
                    break;
                case 13:
                    type = "4G";
                    break;
            }
        } catch (Exception e) {
            //Do nothing
        }
        return type;
    }

    /**
     * Helps to get screen orientation
     * @return Returns screen orientation
     */
    public static String getScreenOrientation(){
        String orientation;
        // ROTATION_270 and any unexpected value both fall through to "reverse landscape".
        switch (((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation()){
            case Surface.ROTATION_0:
                orientation = "portrait";
                break;
            case Surface.ROTATION_90:
                orientation = "landscape";
                break;
            case Surface.ROTATION_180:
                orientation = "reverse portrait";
                break;
            default:
                orientation = "reverse landscape";
                break;
        }
        return orientation;
    }

    /**
     * Helps to get current application locale
     * @return Returns application locale
     */
    public static String getLocale() {
        // The "locale" here is the engine's time zone value.
        return Singleton.engine.getTimeZone();
    }

    /**
     * Helps to determine if current execution is from main thread or not
     * @return TRUE if current execution is from main thread or not
     */
    public static boolean isMainThread() {
        // Looper.isCurrentThread exists only from API 23, so older versions compare the threads
        // directly.
        if (Build.VERSION.SDK_INT >= 23)
            return Looper.getMainLooper().isCurrentThread();
        else
            return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Helps to determine if network is connected or not
     * @return TRUE if network is connected or not
     */
    public static boolean isNetworkConnected() {
        boolean connected = false;
        try {
            ConnectivityManager cm = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE));
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            connected = (activeNetwork != null && activeNetwork.isConnected());
        } catch (Exception ex) {
            //Do nothing
        }
        return connected;
    }

    /**
     * Helps to determine if the device is a tablet or not
     * @return TRUE if device is a tablet or not
     */
    public static boolean isTablet() {
        // The constant 4 is the xlarge screen size bucket, and it is compared after masking.
        boolean xLarge = ((getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xLarge || large);

    }

    /**
     * Helps to log exception in console
     * @param e Exception
     */
    public static void logException(Throwable e) {
        logDebug(Log.getStackTraceString(e));
    }

    /**
     * Helps to log messages in console
     * @param message String
     */
    public static void logDebug(String message) {
        try {
            // Logging only happens when the engine enables logs. Any failure, including an engine
            // that is not initialized, is dropped silently.
            if (Singleton.engine.isShowLogs() && message != null)
                Log.d("ZAnalytics V1_5_5_2", message);
        }catch (Exception e){
            //Drop
        }

    }

    /**
     * Helps to read the content of an input stream
     * @param inputStream Input stream
     * @return Returns string in the input stream
     * @throws IOException IOException
     */
    public static String readStream(InputStream inputStream) throws IOException{
        // available() only sizes the initial buffer. The builder grows as needed.
        StringBuilder builder = new StringBuilder(inputStream.available());
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));

            String line;

            // readLine strips line terminators, so the lines are joined with no separators.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException ex) {
            throw ex;
        } catch (Exception ex) {

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    logDebug(e.getMessage());
                }
            }
        }
        return builder.toString();
    }
}
