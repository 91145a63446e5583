package com.calvodex.sdp.ondemand.portals.activity;

import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Indicator 0 closes the portals screen; any other value shows an informational dialog and leaves
 * the screen open.
 */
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
                // Resource ids are passed as raw integers, so they must stay in step with the
                // app's generated resources.
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, 2132017173);
                String title = activity.getString(2131952809);
                builder.setTitle(title);
                builder.setMessage(activity.getString(2131953186));
                // The button gets a null listener, so pressing it only dismisses the dialog.
                builder.setPositiveButton(activity.getString(2131953131), null);
                builder.show();
                return;
        }
    }
}
