/*
 * Removes the tapped attachment from the shared list, tells the adapter, and refreshes the count
 * title, hiding the list area once nothing is left. isRemovingAttachment is true while this runs.
 * A stale index that throws IndexOutOfBoundsException is ignored, and the flag is reset in both
 * outcomes.
 */
package com.zoho.zanalytics;

import android.view.View;

import com.calvodex.sdp.ondemand.R;

class AttachmentRemoveClickListener implements View.OnClickListener {

    public final SupportModel model;
    public final AttachmentAdapter.AttachmentHolder holder;

    public AttachmentRemoveClickListener(SupportModel model, AttachmentAdapter.AttachmentHolder holder) {
        this.model = model;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        model.isRemovingAttachment = true;
        try {
            this.model.attachments.remove(this.holder.f());
            this.model.attachmentAdapter.p(this.holder.f());
            this.model.feedbackBinding.attachmentsTitle.setText(String.format(this.model.activity.getResources().getString(R.string.zanalytics_attachments), this.model.attachments.size()));
            // With zero attachments the list container is hidden, and the title is set again
            // showing a count of 0.
            if (this.model.attachments.size() == 0) {
                this.model.feedbackBinding.recyclerViewLayout.setVisibility(View.GONE);
                this.model.feedbackBinding.attachmentsTitle.setText(String.format(this.model.activity.getResources().getString(R.string.zanalytics_attachments), this.model.attachments.size()));
            }
            model.isRemovingAttachment = false;
        } catch (IndexOutOfBoundsException exception) {
            //Index not found so ignore delete it
            model.isRemovingAttachment = false;
        }
    }
}
