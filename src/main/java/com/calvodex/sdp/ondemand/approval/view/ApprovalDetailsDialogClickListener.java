package com.calvodex.sdp.ondemand.approval.view;

import android.content.DialogInterface;

/**
 * Any button on the dialog closes it, because the which argument is never read.
 */
public final class ApprovalDetailsDialogClickListener implements DialogInterface.OnClickListener {
    public final ApprovalDetailsActivity activity;

    public ApprovalDetailsDialogClickListener(ApprovalDetailsActivity approvalDetailsActivity) {
        this.activity = approvalDetailsActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The done button of the item description dialog only closes it.
        dialogInterface.dismiss();
    }
}
