/*
 * Turns a tap on one of the file chooser sheet's options into an upload source, chosen by the code
 * given at construction: 0 for camera capture, 1 for gallery and any other value for the file
 * picker. Each branch closes the sheet first and then hands the source to the fragment's
 * onSourceSelected callback, so the choice is reported only after dismissal has been requested.
 */
package com.calvodex.sdp.ondemand.attachments.view;

import android.view.View;

import com.calvodex.sdp.ondemand.utils.UploadFileFrom;

import kotlin.jvm.functions.Function1;

public final class FileChooserOptionListener implements View.OnClickListener {
    public final int source;
    public final FileChooserBottomSheetFragment fragment;

    public FileChooserOptionListener(FileChooserBottomSheetFragment fileChooserBottomSheetFragment, int i) {
        this.source = i;
        this.fragment = fileChooserBottomSheetFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.source) {
            case 0: {
                FileChooserBottomSheetFragment fragment = this.fragment;
                fragment.dismiss();
                Function1 listener = fragment.onSourceSelected;
                // With no callback set, the tap only closes the sheet and the chosen source is
                // dropped.
                if (listener != null) {
                    listener.invoke(UploadFileFrom.CAMERA_CAPTURE);
                }
                return;
            }
            case 1: {
                FileChooserBottomSheetFragment fragment = this.fragment;
                fragment.dismiss();
                Function1 listener = fragment.onSourceSelected;
                if (listener != null) {
                    listener.invoke(UploadFileFrom.GALLERY);
                }
                return;
            }
            default: {
                FileChooserBottomSheetFragment fragment = this.fragment;
                fragment.dismiss();
                Function1 listener = fragment.onSourceSelected;
                if (listener != null) {
                    listener.invoke(UploadFileFrom.FILE_PICKER);
                }
                return;
            }
        }
    }
}
