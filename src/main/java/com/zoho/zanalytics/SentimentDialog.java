/*
 * Builds and shows the feedback prompt dialog through static state shared on
 * ShakeForFeedbackEngine. show() closes any open dialog, stores the support status and a fresh
 * builder, then inflates one of two data-bound layouts depending on whether a file path was
 * passed. An empty path gives the sentiment layout backed by SentimentDialogModel. A non-empty
 * path is stored in Utils.reportBugFilePath and gives the report layout backed by
 * ReportDialogModel. The created dialog is kept in ShakeForFeedbackEngine.alertDialog so that the
 * models' click handlers can dismiss it later.
 */
package com.zoho.zanalytics;

import android.app.AlertDialog;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.TypedValue;
import android.view.LayoutInflater;

import com.zoho.zanalytics.databinding.ReportDialogBinding;
import com.zoho.zanalytics.databinding.SentimentDialogBinding;

public class SentimentDialog {

    public SentimentDialog() {
    }

    public static void show(final String path, SupportStatus supportStatus) {
        try {
            // Returns silently, with no dialog, when the engine is not initialised or there is no
            // network.
            if (Singleton.engine == null){
                return;
            }
            if (!Utils.isNetAvailable()){
                return;
            }
            // Closes an earlier dialog first so two prompts are never stacked; the reference is
            // overwritten below.
            if (ShakeForFeedbackEngine.alertDialog != null && ShakeForFeedbackEngine.alertDialog.isShowing()) {
                ShakeForFeedbackEngine.alertDialog.dismiss();
            }
            ShakeForFeedbackEngine.supportStatus = supportStatus;
            ShakeForFeedbackEngine.builder = new AlertDialog.Builder(Utils.getCurrentActivityForFeedback());
            ViewDataBinding mViewDataBinding;
            // path must not be null: a null here throws, the exception is caught below and no
            // dialog is built.
            if (path.isEmpty()) {
                // Clears the stored path so a previous report's file does not carry over into a
                // plain sentiment prompt.
                Utils.reportBugFilePath = "";
                mViewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(Utils.getContextForFeedback()), R.layout.sentiment_dialog, null, false);
                // A feedbackTheme of -1 skips tinting; any other value colours both buttons with
                // the current activity's colorAccent.
                if (ShakeForFeedbackEngine.feedbackTheme != -1) {
                    TypedValue val = new TypedValue();
                    Utils.getCurrentActivityForFeedback().getTheme().resolveAttribute(R.attr.colorAccent, val, true);
                    ((SentimentDialogBinding) mViewDataBinding).janalyticsDisableDismiss.setTextColor(val.data);
                    ((SentimentDialogBinding) mViewDataBinding).janalyticsDismiss.setTextColor(val.data);
                }
                ((SentimentDialogBinding) mViewDataBinding).setDialogVar(new SentimentDialogModel());
            } else {
                Utils.reportBugFilePath = path;
                mViewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(Utils.getContextForFeedback()), R.layout.report_dialog, null, false);
                if (ShakeForFeedbackEngine.feedbackTheme != -1) {
                    TypedValue val = new TypedValue();
                    Utils.getCurrentActivityForFeedback().getTheme().resolveAttribute(R.attr.colorAccent, val, true);
                    ((ReportDialogBinding) mViewDataBinding).positiveButton.setTextColor(val.data);
                    ((ReportDialogBinding) mViewDataBinding).negativeButton.setTextColor(val.data);
                }
                ((ReportDialogBinding) mViewDataBinding).setDialogVar(new ReportDialogModel());
                ZAnalyticsEvents.addEvent("JAnalyticsScreenShotData_INVOKED", null);
            }
            ShakeForFeedbackEngine.builder.setView(mViewDataBinding.getRoot());
            ShakeForFeedbackEngine.alertDialog = ShakeForFeedbackEngine.builder.create();
            // The dialog is always created and stored, but it is not shown while SentimentActivity
            // is the current activity.
            if (!(Utils.getCurrentActivityForFeedback() instanceof SentimentActivity) ) {
                ShakeForFeedbackEngine.alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
