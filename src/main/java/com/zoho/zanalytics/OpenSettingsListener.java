/*
 * On click, opens the ZAnalyticsSettings activity from the stored activity, passing a theme extra
 * of 0; activity must be non-null before any click.
 */
package com.zoho.zanalytics;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class OpenSettingsListener implements DialogInterface.OnClickListener {
    public Activity activity;
    public SettingsPromptResult owner;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent i2 = new Intent(activity, ZAnalyticsSettings.class);
        i2.putExtra("theme", 0);
        activity.startActivity(i2);
    }
}
