/*
 * Submitted to the model's executor, this task turns one chosen attachment into the screenshot
 * that the report-bug editor opens with. It reads the image at the given list position and shrinks
 * it with two JPEG passes and power-of-two subsampling. It stores the result through PrefWrapper
 * under the "bitmap"/"sff" keys. On success it posts to the UI thread to replace the form with a
 * fresh ReportBug fragment in sentiment_frame. Dialog, view and fragment changes on the success
 * and out-of-range paths go through runOnUiThread.
 */
package com.zoho.zanalytics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.fragment.app.a0_2;

import com.calvodex.sdp.ondemand.R;

import java.io.ByteArrayOutputStream;

class AttachmentDecodeTask implements Runnable {

    /**
     * Index into model.attachments, taken from the tapped holder. It is checked against the list
     * size at run time, because the list can shrink between the tap and the run.
     */
    public final int position;
    public final SupportModel model;

    public AttachmentDecodeTask(SupportModel model, int position) {
        this.model = model;
        this.position = position;
    }

    @Override
    public void run() {
        // An out-of-range position ends the load. On the UI thread the shared future and loading
        // flag are cleared, and the loader dialog is dismissed and dropped, so a later tap can
        // start a new load.
        if (this.position < 0 || this.position >= this.model.attachments.size()) {
            this.model.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    model.attachmentTask = null;
                    model.isLoadingAttachment = false;
                    if (model.loadingDialog != null)
                        model.loadingDialog.dismiss();
                    model.loadingDialog = null;
                    model.dialogBuilder = null;
                }
            });
            return;
        }
        Bitmap loadedBitmap = SupportUtils.getBitmapFromUri(this.model.activity, Uri.parse(this.model.attachments.get(this.position).uri));
        if (loadedBitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Compressing to JPEG at quality 70 gives a byte buffer whose dimensions can be read
            // before any full decode.
            loadedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, this decode only fills outWidth and outHeight; the
            // bitmap it returns is not used.
            options.inJustDecodeBounds = true;
            Bitmap decoded = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size(), options);

            int height = options.outHeight;
            int width = options.outWidth;
            int inSampleSize = 1;

            // Only images taller than 1200 or wider than 1600 are subsampled. Example: height 4800
            // and width 6400 give halves 2400 and 3200. The loop doubles the size to 2 (2400 and
            // 3200 pass), then to 4 (1200 and 1600 still pass), then stops (600 < 1200), so the
            // decode is about 1200x1600. A 2000x1000 image enters the branch, but 1000 < 1200
            // keeps the size at 1.
            if (height > 1200 || width > 1600) {

                final int halfHeight = height / 2;
                final int halfWidth = width / 2;

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while ((halfHeight / inSampleSize) >= 1200
                        && (halfWidth / inSampleSize) >= 1600) {
                    inSampleSize *= 2;
                }
            }

            // Fresh options turn inJustDecodeBounds off, so this decode yields real pixels reduced
            // by the power of two found above.
            options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            decoded = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size(), options);
            // A second JPEG pass at quality 70 on the subsampled image; decoding those bytes back
            // gives the bitmap that is saved.
            out = new ByteArrayOutputStream();
            decoded.compress(Bitmap.CompressFormat.JPEG, 70, out);
            byte[] byteArray = out.toByteArray();
            loadedBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

            // Clearing first replaces whatever screenshot was saved earlier under the same keys.
            PrefWrapper.clearSavedBitmap(model.activity);
            //If bitmap loaded properly
            if (PrefWrapper.saveBitmap(loadedBitmap, model.activity, "bitmap", "sff")) {
                this.model.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The attachment's name becomes scribbleName, which captureScreenshot uses
                        // to write the edited image back into this attachment instead of adding a
                        // new one.
                        model.scribbleName = model.attachments.get(position).name;
                        model.attachmentTask = null;
                        if (model.loadingDialog != null)
                            model.loadingDialog.dismiss();
                        model.loadingDialog = null;
                        model.dialogBuilder = null;
                        // Layout 1 shows only the report-bug icon. The typed text is kept in
                        // savedFeedbackText before the form is replaced. hasShakeFeedback false
                        // makes bindReportBug open with no captured rects. isLoadingAttachment
                        // stays true here; bindReportBug sets it back to false.
                        model.setVisibleLayout(1);
                        ToolbarTitleUtils.setTitle(model.activity, R.string.zanalytics_feedback_navbar_title_reportbug, model.activity.binding.toolbarTitle);
                        model.hideKeyboard(model.activity.binding.m1);
                        model.savedFeedbackText = model.feedbackBinding.feedbackInput.getText().toString();
                        model.hasShakeFeedback = false;
                        model.activity.reportBugFragment = new ReportBug();
                        a0_2 fragmentManager = model.activity.b1();
                        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
                        transaction.i(R.id.sentiment_frame, model.activity.reportBugFragment, null);
                        transaction.l();
                    }
                });
            } else if (this.model.loadingDialog != null) {
                this.model.loadingDialog.dismiss();
            }
        } else if (this.model.loadingDialog != null) {
            this.model.loadingDialog.dismiss();
        }
    }
}
