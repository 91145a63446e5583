/*
 * Backs the report dialog. It can share the captured image, open the support screen with the
 * collected details and a fresh screenshot, or turn screenshot detection off for good. One shared
 * instance lives in SingletonHelper. Its three color resource ids start at defaults, are
 * overwritten by ShakeForFeedback.setDialogColors, and are resolved through the getters. The
 * actions read and write static state in SupportUtils and Singleton.shakeEngine, and preferences
 * through PrefWrapper.
 */
package com.zoho.zanalytics;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.databinding.BaseObservable;

import com.calvodex.sdp.ondemand.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReportDialogModel extends BaseObservable {

    /**
     * Holds the single shared model, which is created when this helper class is first loaded.
     */
    public static class SingletonHelper {
        public static final ReportDialogModel instance = new ReportDialogModel();

        private SingletonHelper() {}
    }

    /**
     * These fields hold resource ids, not color values; the getters resolve them against the
     * SupportUtils context.
     */
    public int backgroundResId = R.color.janalytics_wite;
    public int primaryTextColorRes = R.color.janalytics_black;
    public int secondaryTextColorRes = R.color.janalytics_black;

    /**
     * Notifies any registered SupportStatus that an external app is opening, before the share
     * chooser is launched.
     */
    public void shareScreenshot() {
        SupportStatus supportStatus = SupportModel.SingletonHelper.instance.supportStatus;
        if (supportStatus != null) {
            supportStatus.reportExternalAppOpened();
        }
        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
        intentShareFile.setType("image/jpeg");
        // The path stored in SupportUtils.draftText is matched against the MediaStore DATA column
        // to find the image row.
        File mFileName = new File(SupportUtils.draftText);
        // Shares the screenshot's MediaStore content URI; a file URI may not leave the app.
        Uri uri = null;
        Cursor cursor = null;
        try {
            cursor = Utils.getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + " = ?",
                    new String[]{mFileName.getPath()}, null);
            // If no row matches, uri stays null and the share intent carries a null stream.
            if (cursor != null && cursor.moveToFirst()) {
                uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            }
        } finally {
            // Closing in finally releases the cursor even when the query or the read throws.
            if (cursor != null)
                cursor.close();
        }
        intentShareFile.putExtra(Intent.EXTRA_STREAM, uri);
        Utils.getActivity().startActivity(Intent.createChooser(intentShareFile, "Share Image"));
    }

    /**
     * Flattens user and device details into SupportUtils.detailEntries, adding a group's header
     * entry only when that group is non-empty. For example, one user detail name=A produces
     * "HEADER:User Details\n" followed by "\nname\nA".
     */
    public void launchReport() {
        try {
            ArrayList<String> hashEntries = new ArrayList<>();
            if (SupportUtils.userDetails.size() > 0) {
                hashEntries.add("HEADER:User Details\n");
            }
            for (Map.Entry e : SupportUtils.userDetails.entrySet()) {
                hashEntries.add("\n" + e.getKey() + "\n" + e.getValue());
            }
            if (SupportUtils.deviceDetails.size() > 0) {
                hashEntries.add("HEADER:\nDevice Details\n");
            }
            for (Map.Entry e : SupportUtils.deviceDetails.entrySet()) {
                hashEntries.add("\n" + e.getKey() + "\n" + e.getValue());
            }
            SupportUtils.detailEntries = hashEntries;
            ConcurrentHashMap<String, String> map = SupportUtils.userDetails;
            StringBuilder builder = new StringBuilder();
            // detailsText is each line from getDetailLines() followed by a newline, so the text
            // ends in a newline whenever there is at least one line.
            for (int i = 0; i < SupportUtils.getDetailLines().size(); i++) {
                builder.append(SupportUtils.getDetailLines().get(i));
                builder.append("\n");
            }
            SupportUtils.detailsText = builder.toString();
            // The dialog is dismissed before the screenshot is taken. The old saved bitmap is then
            // cleared before the new one is stored under "bitmap" in "sff".
            Singleton.shakeEngine.dismissDialog();
            Bitmap b;
            b = ZAnalyticsScreenCapture.takeScreenshot(Utils.getActivity());
            PrefWrapper.clearSavedBitmap(Utils.getContext());
            PrefWrapper.saveBitmap(b, Utils.getContext(), "bitmap", "sff");
            // Passes source 0, type 0 and the canonical class name of the activity on screen to
            // SupportActivity.
            Intent support = new Intent(Utils.getActivity(), SupportActivity.class);
            support.putExtra("source", 0);
            support.putExtra("type", 0);
            support.putExtra("screen", Utils.getActivity().getClass().getCanonicalName());
            Utils.getActivity().startActivity(support);
        } catch (Exception e) {
            // Any failure along the way is logged, so the support screen may not open and no error
            // reaches the caller.
            Utils.logException(e);
        }
    }

    public void disableScreenshotFeedback() {
        ShakeForFeedbackEngine engine = Singleton.shakeEngine;
        // Persists the opt-out in the same JProxyHandsetId file that PrefWrapper's handset helpers
        // read. The method then clears the engine flag and unregisters the live observer, so
        // detection also stops in the running process.
        PrefWrapper.putBooleanPref(Singleton.shakeEngine.getContext(), "disable_screenshot_to_support_forever", true, "JProxyHandsetId");
        engine.screenshotDetectionEnabled = false;
        engine.contentResolver.unregisterContentObserver(engine.screenshotObserver);
        Singleton.shakeEngine.dismissDialog();
    }

    public Drawable getBackgroundDrawable() {
        return SupportUtils.getContext().getResources().getDrawable(backgroundResId);
    }

    public int getSecondaryTextColor() {
        return SupportUtils.getContext().getResources().getColor(secondaryTextColorRes);
    }

    public int getPrimaryTextColor() {
        return SupportUtils.getContext().getResources().getColor(primaryTextColorRes);
    }
}
