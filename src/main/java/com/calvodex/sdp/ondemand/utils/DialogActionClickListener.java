package com.calvodex.sdp.ondemand.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Handles dialog button clicks for activities and dialog fragments.
 *
 * Required arguments (in this order):
 * - Object target    — the [BaseActivity], [BaseDialogFragment] or [AppCompatActivity] acted on
 * - int type         — 0: [BaseActivity] redirection, 1: [BaseDialogFragment] dismiss,
 *                      otherwise: open the app's settings page
 */
public final class DialogActionClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects how target is cast. A mismatch between type and target's class throws
     * ClassCastException.
     */
    public final int type;
    public final Object target;

    public DialogActionClickListener(Object target, int type) {
        super();
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Object target = this.target;
        switch (type) {
            case 0:
                {
                    int defaultState = BaseActivity.DEFAULT_STATE;
                    ((BaseActivity) target).performActivityRedirection();
                    return;
                }
            case 1:
                ((BaseDialogFragment) target).dismiss();
                return;
            default:
                {
                    // Opens this app's details page in the system settings
                    dialog.cancel();
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Context context = (AppCompatActivity) target;
                    // The "package" scheme with this app's package name targets this app's details
                    // page.
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    context.startActivity(intent);
                    // A duration of 1 is Toast.LENGTH_LONG.
                    Toast.makeText(context, context.getString(2131953174), 1).show();
                    return;
                }
        }
    }
}
