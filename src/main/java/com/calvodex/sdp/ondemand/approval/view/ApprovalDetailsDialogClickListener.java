package com.calvodex.sdp.ondemand.approval.view;

import android.content.DialogInterface;

/**
 * Any button on the dialog triggers the same confirmation handler, because the which argument is
 * never read.
 */
public final class ApprovalDetailsDialogClickListener implements DialogInterface.OnClickListener {
    public final ApprovalDetailsActivity activity;

    public ApprovalDetailsDialogClickListener(ApprovalDetailsActivity approvalDetailsActivity) {
        this.activity = approvalDetailsActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // This read of the static marker has no effect on the call that follows.
        int marker = ApprovalDetailsActivity.initMarker;
        this.activity.handleDialogConfirmation();
    }
}
