/*
 * Backs the data-bound sentiment dialog: getters supply its background and colours from resources,
 * and click handlers either hand off to SentimentActivity or close the shared dialog. Both
 * hand-off handlers flatten Utils.userDetails and deviceDetails into a header-tagged list of
 * strings and join Utils.logInfo into newline-terminated text. They then dismiss the dialog and
 * start SentimentActivity with a "type" extra of 1 for feedback or 0 for a report. The report path
 * also snapshots the current window into a bitmap stored in preferences before launching. All
 * handlers act on the dialog held in ShakeForFeedbackEngine.alertDialog.
 */
package com.zoho.zanalytics;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.Map;

public class SentimentDialogModel {
    /**
     * Passed to SentimentActivity as the "source" extra; it stays 0 in the code shown.
     */
    int source = 0;

    public Drawable getBackgroundRes() {
        return Utils.getContextForFeedback().getResources().getDrawable(R.color.janalytics_wite);
    }

    public int getTextColor() {
        return (Utils.getContextForFeedback().getResources().getColor(R.color.janalytics_black));
    }

    public int getButtonColor() {
        return (Utils.getContextForFeedback().getResources().getColor(R.color.janalytics_green));
    }

    public int getSeparatorColor() {
        return (Utils.getContextForFeedback().getResources().getColor(R.color.janalytics_grey));
    }

    public void callFeedbackActivity(View view) {
        try {
            StringBuilder sb;
            ArrayList<String> info = new ArrayList<>();
            // A header is added only for a non-empty map. For example, two user entries yield
            // three strings: the header, then "\nkey\nvalue" for each entry.
            if (Utils.userDetails.size() > 0){
                info.add("HEADER:User Details\n");
            }
            for (Map.Entry entry : Utils.userDetails.entrySet()) {
                info.add("\n"+entry.getKey() + "\n" + entry.getValue());
            }
            if (Utils.deviceDetails.size() > 0){
                info.add("HEADER:\nDevice Details\n");
            }
            for (Map.Entry entry : Utils.deviceDetails.entrySet()) {
                info.add("\n"+entry.getKey() + "\n" + entry.getValue());
            }
            Utils.setDynInfo(info);
            sb= new StringBuilder();
            // Each log line gets its own trailing newline, so ["a","b"] becomes "a\nb\n" and an
            // empty list gives "".
            for (int i = 0; i < Utils.logInfo.size(); i++) {
                sb.append(Utils.logInfo.get(i));
                sb.append("\n");
            }
            Utils.setLogs(sb.toString());
            // The dialog is closed before the activity starts so it does not stay over the new
            // screen.
            if (ShakeForFeedbackEngine.alertDialog != null && ShakeForFeedbackEngine.alertDialog.isShowing()) {
                ShakeForFeedbackEngine.alertDialog.dismiss();
            }
            Intent i = new Intent(Utils.getCurrentActivityForFeedback(), SentimentActivity.class);
            i.putExtra("source", source);
            // Type 1 marks plain feedback; callReportActivity sends 0 for a screenshot report.
            i.putExtra("type", 1);
            Utils.getCurrentActivityForFeedback().startActivity(i);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Gathers the same details and logs as callFeedbackActivity, but also captures the current
     * screen for the report.
     */
    public void callReportActivity(View view) {
        try {
            StringBuilder sb;
            ArrayList<String> info = new ArrayList<>();
            if (Utils.userDetails.size() > 0){
                info.add("HEADER:User Details\n");
            }
            for (Map.Entry entry : Utils.userDetails.entrySet()) {
                info.add("\n"+entry.getKey() + "\n" + entry.getValue());
            }
            if (Utils.deviceDetails.size() > 0){
                info.add("HEADER:\nDevice Details\n");
            }
            for (Map.Entry entry : Utils.deviceDetails.entrySet()) {
                info.add("\n"+entry.getKey() + "\n" + entry.getValue());
            }
            Utils.setDynInfo(info);
            sb= new StringBuilder();
            for (int i = 0; i < Utils.logInfo.size(); i++) {
                sb.append(Utils.logInfo.get(i));
                sb.append("\n");
            }
            Utils.setLogs(sb.toString());
            // Renders the whole window, decor included, through its drawing cache to get a
            // screenshot.
            View rootView  = Utils.getCurrentActivityForFeedback().getWindow().getDecorView().getRootView();
            rootView.setDrawingCacheEnabled(true);

            // The copy is taken while the cache is still enabled, and the cache is switched off
            // right after.
            Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);

            // Any previously stored bitmap is cleared before the new one is saved under "bitmap"
            // in the "sff" store.
            PrefWrapper.clearBitmapPreference(Utils.getCurrentActivityForFeedback());
            PrefWrapper.setBitmapToPreference(bitmap, Utils.getCurrentActivityForFeedback(), "bitmap", "sff");

            if (ShakeForFeedbackEngine.alertDialog != null && ShakeForFeedbackEngine.alertDialog.isShowing()) {
                ShakeForFeedbackEngine.alertDialog.dismiss();
            }
            Intent i = new Intent(Utils.getCurrentActivityForFeedback(), SentimentActivity.class);
            i.putExtra("source", source);
            i.putExtra("type", 0);
            Utils.getCurrentActivityForFeedback().startActivity(i);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Acts only while the dialog is showing. It turns shake-for-feedback off, notifies the disable
     * listener if one is registered, then closes the dialog; otherwise it does nothing.
     */
    public void disable(View view) {
        if (ShakeForFeedbackEngine.alertDialog != null && ShakeForFeedbackEngine.alertDialog.isShowing()) {
            ShakeForFeedback.switchOff();
            ShakeForFeedbackOnDisableListener callback = ConfigLoaders.getShakeForFeedbackOnDisableListener();
            if (callback != null) {
                callback.onDisable();
            }
            ShakeForFeedbackEngine.alertDialog.dismiss();
        }
    }

    /**
     * Closes the shared dialog if it is open; otherwise a no-op.
     */
    public void dismiss(View view) {
        if (ShakeForFeedbackEngine.alertDialog != null && ShakeForFeedbackEngine.alertDialog.isShowing()) {
            ShakeForFeedbackEngine.alertDialog.dismiss();
        }
    }

}
