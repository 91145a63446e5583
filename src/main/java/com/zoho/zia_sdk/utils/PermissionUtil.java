/*
 * Checks and requests runtime permissions for the microphone, phone calls, calendar writes and
 * external storage. On LOLLIPOP_MR1 and below, these are granted at install, so every check
 * returns true. Later versions compare checkSelfPermission, run against the application context,
 * with PERMISSION_GRANTED. requestPermission opens the system prompt, and the answer comes back to
 * the activity's onRequestPermissionsResult with the given code. showPermissionDialog covers the
 * case where the user must grant the permission by hand in the app's settings screen.
 */
package com.zoho.zia_sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.zoho.zia_sdk.R;

public class PermissionUtil {
    /**
     * These codes are distinct so that a result callback can tell which request it belongs to.
     */
    public static final int REQUEST_CODE_MIC = 200;
    public static final int REQUEST_CODE_CALL = 201;
    public static final int REQUEST_CODE_CALENDAR = 202;
    public static final int REQUEST_CODE_EXTERNAL_STORAGE = 203;

    public static boolean isMicAllowed(){
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
            return true;

        return ActivityCompat.checkSelfPermission(CommonUtil.getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isCallAllowed(){
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
            return true;

        return ActivityCompat.checkSelfPermission(CommonUtil.getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isCalendarAllowed(){
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
            return true;

        return ActivityCompat.checkSelfPermission(CommonUtil.getContext(), Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isExternalStorageAllowed(){
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
            return true;

        return ActivityCompat.checkSelfPermission(CommonUtil.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permissionName, int requestCode) {
        // Asks for only one permission per call.
        ActivityCompat.requestPermissions(activity, new String[]{permissionName}, requestCode);
    }

    /**
     * The dialog cannot be cancelled and has only a positive button, so the back key cannot
     * dismiss it. The settings screen is opened for a result under requestCode, and the check
     * methods show afterwards whether the permission was granted.
     */
    public static void showPermissionDialog(final Activity activity, final int requestCode, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton(activity.getResources().getString(R.string.zia_sdk_dialog_permission_positivetext), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.fromParts("package", activity.getPackageName(), null));
                ActivityCompat.startActivityForResult(activity, i, requestCode, null);
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }
}
