/*
 * Handles a tap on an attachment's edit control. It shows a cancelable loader dialog and, unless a
 * load is already running, submits an AttachmentDecodeTask for the holder's index to the model's
 * executor. The task, the loading flag and the dialog all live on the shared SupportModel, which
 * is how the task later closes the dialog and clears that state.
 */
package com.zoho.zanalytics;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.calvodex.sdp.ondemand.R;

class AttachmentEditClickListener implements View.OnClickListener {

    public final SupportModel model;
    public final AttachmentAdapter.AttachmentHolder holder;

    public AttachmentEditClickListener(SupportModel model, AttachmentAdapter.AttachmentHolder holder) {
        this.model = model;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        try {
            model.hideKeyboard(view);
            model.dialogBuilder = new AlertDialog.Builder(model.activity);
            LayoutInflater li = LayoutInflater.from(model.activity);
            View dialog;
            // A bugLayoutRes other than -1 replaces the built-in loader layout.
            if (model.bugLayoutRes != -1)
                dialog = li.inflate(model.bugLayoutRes, null);
            else
                dialog = li.inflate(R.layout.loader_view_report_bug, null);

            model.dialogBuilder.setView(dialog);

            model.loadingDialog = model.dialogBuilder.create();//Loading dialog
            if (model.loadingDialog != null)
                model.loadingDialog.setCancelable(true);

            if (model.loadingDialog != null)
                model.loadingDialog.show();

            // isLoadingAttachment keeps repeated taps from starting a second decode. It is set
            // before submit, so a quick second tap sees it. Any earlier future is cancelled with
            // interruption before the new one replaces it.
            if (!model.isLoadingAttachment) {
                model.isLoadingAttachment = true;
                //Load the attachment in the background
                if (model.attachmentTask != null)
                    model.attachmentTask.cancel(true);
                model.attachmentTask = model.executor.submit(new AttachmentDecodeTask(model, holder.f()));
            }
        } catch (ArrayIndexOutOfBoundsException exception) {
            //Attachment no longer in the list, so ignore the click
        }
    }
}
