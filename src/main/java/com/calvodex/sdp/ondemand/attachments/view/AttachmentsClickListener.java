/*
 * Handles two clicks on the attachments screen, chosen by the action code given at construction:
 * code 0 sends a back press through the activity's dispatcher, and any other code opens the file
 * chooser bottom sheet.
 */
package com.calvodex.sdp.ondemand.attachments.view;

import android.view.View;

public final class AttachmentsClickListener implements View.OnClickListener {
    public final int action;
    public final AttachmentsActivity activity;

    public AttachmentsClickListener(AttachmentsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                int i = AttachmentsActivity.requestCode;
                AttachmentsActivity attachmentsActivity = this.activity;
                // Going through the dispatcher lets any registered back callbacks act before the
                // default back behaviour.
                attachmentsActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            default:
                int i2 = AttachmentsActivity.requestCode;
                AttachmentsActivity currentActivity = this.activity;
                new FileChooserBottomSheetFragment().show(currentActivity.getSupportFragmentManager(), (String) null);
                return;
        }
    }
}
