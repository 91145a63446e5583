/*
 * Dialog button listener that ignores which dialog or button fired and forwards every click to the
 * held CallActivity's onClick.
 */
package com.zoho.zia.utils;

import android.content.DialogInterface;

import com.zoho.zia.ui.CallActivity;

class DismissClickListener implements DialogInterface.OnClickListener {


    public final CallActivity activity;

    public DismissClickListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.onClick();
    }
}
