/*
 * Click listener for the portals screen whose indicator picks one of two actions: 0 finishes the
 * activity, and any other value shows an invalid-portal alert dialog styled with the app's
 * Material dialog theme.
 */
package com.calvodex.sdp.ondemand.portals.activity;

import android.view.View;

import com.calvodex.sdp.ondemand.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class PortalsClickListener implements View.OnClickListener {
    public final int indicator;
    public final PortalsActivity activity;

    public PortalsClickListener(PortalsActivity activity, int indicator) {
        this.indicator = indicator;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (indicator) {
            case 0:
                activity.finish();
                return;
            default:
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, R.style.AppMaterialAlertDialogTheme);
                String title = activity.getString(R.string.invalid_portal);
                builder.setTitle(title);
                builder.setMessage(activity.getString(R.string.invalid_portal_message));
                // A null listener gives OK no handler of its own; the dialog still closes because
                // alert dialog buttons dismiss it by default.
                builder.setPositiveButton(activity.getString(R.string.ok), null);
                builder.show();
                return;
        }
    }
}
