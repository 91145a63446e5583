/*
 * Handles a dialog button press for one list row: sets the activity's pending-refresh state to
 * false, has the activity's adapter rebind the row at the stored position, then closes the dialog.
 */
package com.calvodex.sdp.ondemand.dashboard;

import android.content.DialogInterface;

public final class NotificationDismissListener implements DialogInterface.OnClickListener {

    public final NotificationActivity activity;
    public final int position;

    public NotificationDismissListener(NotificationActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.setHasPendingRefresh(false);
        activity.getAdapter().notifyItemChanged(position);
        dialog.dismiss();
    }
}
