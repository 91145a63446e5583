/*
 * Static flags shared by Engine and Strokes; activityCount counts activities that have started and
 * not yet stopped.
 */
package com.zoho.zanalytics.corePackage;

class AppFlags {

    public static boolean initialized;
    public static boolean logsEnabled;
    public static int activityCount = 0;
}
