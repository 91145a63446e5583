/*
 * Handles buttons on dialogs shown by the dashboard, chosen by the action code given at
 * construction. Codes 0 and 3 close the dialog and ask the request actions view model to perform
 * the chatbot or voice assistant action. Code 1 closes the dialog and finishes the activity, and
 * code 2 opens settings. Any other code sends the user to this app's system details page.
 */
package com.calvodex.sdp.ondemand.baseactivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.calvodex.sdp.ondemand.activities.SettingsActivity;

public final class DashboardDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final DashboardActivity activity;

    public DashboardDialogClickListener(DashboardActivity dashboardActivity, int i) {
        this.action = i;
        this.activity = dashboardActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        DashboardActivity activity2;
        switch (this.action) {
            case 0:
                int i1 = DashboardActivity.requestCode;
                dialogInterface.dismiss();
                this.activity.getRequestActionsViewModel().performAction("chatbot");
                return;
            case 1:
                int i2 = DashboardActivity.requestCode;
                dialogInterface.dismiss();
                this.activity.finish();
                return;
            case 2:
                int i3 = DashboardActivity.requestCode;
                activity2 = this.activity;
                Intent intent = new Intent(activity2, SettingsActivity.class);
                activity2.startActivity(intent);
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
                return;
            case 3:
                int i4 = DashboardActivity.requestCode;
                dialogInterface.dismiss();
                this.activity.getRequestActionsViewModel().performAction("voice_assistant");
                return;
            default:
                int i5 = DashboardActivity.requestCode;
                // This uses cancel rather than dismiss, so any cancel listener on the dialog also
                // runs.
                dialogInterface.cancel();
                activity2 = this.activity;
                Intent intent2 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                // A package URI built from this app's own package name makes the system open the
                // details page for this app.
                intent2.setData(Uri.fromParts("package", activity2.getPackageName(), (String) null));
                // The result comes back to the activity under request code 400.
                activity2.startActivityForResult(intent2, 400, null);
                // The toast uses long duration (1) and appears while the settings page opens.
                Toast.makeText(activity2, 2131953172, 1).show();
                return;
        }
    }
}
