/*
 * Reads screen sizes, system bar and action bar heights, and the network type through the SDK
 * context. Width and height come from the display's real size. getDeviceFullHeight instead uses
 * the display height minus a fixed 50 dp. Lookups that find no resource return 0, and
 * getNetworkType returns an empty string on error.
 */
package com.zoho.zia_sdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

public class DeviceConfig {

    /**
     * getRealSize reports the full display, including areas under system bars, in the current
     * orientation.
     */
    public static int getDeviceWidth(){

        WindowManager wm = (WindowManager) CommonUtil.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        int width = size.x;
        return width;
    }

    public static int getDeviceHeight(){

        WindowManager wm = (WindowManager) CommonUtil.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        int height = size.y;
        return height;
    }

    /**
     * Unlike getDeviceHeight, this uses display.getHeight() and subtracts 50 dp converted by the
     * private dpToPx; at density 3 that removes 150 px.
     */
    public static int getDeviceFullHeight(){

        WindowManager wm = (WindowManager) CommonUtil.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int height = display.getHeight() - dpToPx(50);
        return height;
    }

    /**
     * Looks up the framework dimension by name; getIdentifier returns 0 when it is not found, and
     * the result then stays 0.
     */
    public static int getStatusBarHeight() {
        int result = 0;
        int resourceId = CommonUtil.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = CommonUtil.getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Private copy of the density conversion, with the same truncation as CommonUtil.dpToPx.
     */
    private static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Mobile is checked before Wi-Fi. A missing mobile network info is skipped; any other error gives an empty string.
     */
    public static String getNetworkType() {
        String type = "";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) CommonUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) {
                type = "Mobile";
            } else if (wifi.getState() == NetworkInfo.State.CONNECTED) {
                type = "Wifi";
            }
        } catch (Exception e) {
            type = "";
        }
        return type;
    }

    /**
     * Resolves the theme's actionBarSize and converts it to pixels; a theme without that attribute
     * gives 0.
     */
    public static int getToolbarHeight() {
        TypedValue tv = new TypedValue();
        if (CommonUtil.getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, CommonUtil.getContext().getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * Fixed tag string for log calls.
     */
    public static String getLogTag(){
        return "ZohoChat";
    }

}
