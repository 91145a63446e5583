package com.zoho.zanalytics;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * <p>
 * This class contains ,methods which holds the UI information of app update alert dialog box.
 * You can override following methods to set custom UI to the app update alert dialog box.
 * </p>
 *
 *
 */
public class AppUpdateAlertUI {
    /**
     * <p>
     * It returns an int value which denotes the background color of the alert dialog.
     * </p>
     *
     * @return integer value of background
     */
    public int getBackgroundColor() {
        // Every getter reads from the engine context, so the engine must be set before the dialog
        // is built.
        return Singleton.engine.getContext().getResources().getColor(R.color.janalytics_wite);
    }

    /**
     * <p>
     * It returns an int value which denotes the color of titles in alert dialog.
     * </p>
     *
     * @return integer value of primary text color
     */
    public int getPrimaryTextColor() {
        return Singleton.engine.getContext().getResources().getColor(R.color.janalytics_black);
    }

    /**
     * <p>
     * It returns an int value which denotes the color of text messages in alert dialog.
     * </p>
     *
     * @return integer value of secondary text color
     */
    public int getSecondaryTextColor() {
        return Singleton.engine.getContext().getResources().getColor(R.color.janalytics_70_black);
    }

    /**
     * <p>
     * It returns an drawable which denotes the icon to display in the alert dialog.
     * </p>
     *
     * @return drawable value of icon displayed in alert dialog
     */
    public Drawable getVersionAlertIcon() {
        return Singleton.engine.getContext().getResources().getDrawable(R.drawable.ic_version_alert);
    }

    /**
     * <p>
     * It returns an int value which denotes the theme color for the alert dialog.
     * </p>
     *
     * @return integer value of app themecolor
     */
    public int getThemeColor () {
        return Singleton.engine.getContext().getResources().getColor(R.color.janalytics_version_alert_theme);
    }

    /**
     * <p>
     * It returns an int value which denotes the inversed theme color for the alert dialog.
     * </p>
     *
     * @return integer value of inverted app themecolor
     */
    public int getInversedThemeColor() {
        return Singleton.engine.getContext().getResources().getColor(R.color.janalytics_wite);
    }

    /**
     * <p>
     * It returns the Context held by the analytics engine.
     * </p>
     *
     * @return Context
     */
    public static Context getContext() {
        return Singleton.engine.getContext();
    }

    /**
     * <p>
     * Boolean value to denote whether the alert dialog can be cancelled.
     * </p>
     *
     * @return boolean value
     */
    public boolean isCancelable() {
        // A subclass returning false makes the dialog not cancelable.
        return true;
    }
}
