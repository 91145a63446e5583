package com.calvodex.sdp.ondemand.utils;

import android.content.DialogInterface;

import androidx.activity.result.ActivityResultLauncher;

/**
 * Cancels the calling dialog and launches the requested permission request.
 *
 * Required arguments (in this order):
 * - ActivityResultLauncher launcher  — the permission launcher to invoke
 * - String permission                — the permission to request
 */
public final class PermissionRequestClickListener implements DialogInterface.OnClickListener {
    public final ActivityResultLauncher launcher;
    public final String permission;

    public PermissionRequestClickListener(ActivityResultLauncher launcher, String permission) {
        super();
        this.launcher = launcher;
        this.permission = permission;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is cancelled before the request is launched, so the system permission prompt
        // does not appear over it.
        dialog.cancel();
        // Each click requests only the single stored permission.
        String[] permissions = new String[]{this.permission};
        this.launcher.launch(permissions);
    }
}
