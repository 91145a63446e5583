/*
 * Dialog button listener that opens the system app-details settings screen for the host package,
 * where the user can change its permissions, and then dismisses the dialog.
 */
package com.zoho.zia.utils;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.zoho.zia.ui.CallActivity;

class OpenSettingsClickListener implements DialogInterface.OnClickListener {


    public final CallActivity activity;

    public OpenSettingsClickListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // move to android system settings
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri;
        uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        // Request code 200 is the code the activity receives in onActivityResult when the user
        // comes back from settings.
        activity.startActivityForResult(intent, 200, null);
        dialogInterface.dismiss();
    }
}
