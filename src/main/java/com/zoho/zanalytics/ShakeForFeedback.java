/*
 * Public entry point for shake-to-feedback. It creates the shake engine once, and otherwise pushes
 * settings into the shared SupportModel, SupportDialogModel and ReportDialogModel instances. The
 * two view-refresh methods follow one routine: set or clear the custom colors, save any typed
 * feedback text, reapply the theme and colors, rebuild the layout, then rebind whichever fragment
 * is current. Color changes on the dialog models reach their views through data-binding property
 * notifications.
 */
package com.zoho.zanalytics;

import android.app.Application;
import android.graphics.Rect;

import com.calvodex.sdp.ondemand.R;
import com.zoho.zanalytics.corePackage.EngineFailure;
import com.zoho.zanalytics.databinding.FeedbackLayoutBinding;

import java.util.ArrayList;

public class ShakeForFeedback {

    /**
     * Only the first call builds and initializes the engine. Any exception during setup is logged
     * and rethrown as EngineFailure, and Singleton.shakeEngine is by then already assigned.
     */
    public static void init(Application application) throws EngineFailure {
        try {
            if (Singleton.shakeEngine == null) {
                Singleton.shakeEngine = new ShakeForFeedbackEngine();
                ShakeForFeedbackStrokes strokes = new ShakeForFeedbackStrokes();
                Singleton.shakeEngine.initialize(application, strokes);
            }
        } catch (Exception e) {
            Utils.logException(e);
            throw new EngineFailure("Error while initializing shakeforfeedback");
        }
    }

    /**
     * A value of -1 makes the refresh methods skip setTheme.
     */
    public static void setThemeId(int themeId) {
        SupportModel.SingletonHelper.instance.themeId = themeId;
    }

    /**
     * Source 1 and the callback are stored before openFeedbackScreen runs, so both are set when
     * the screen opens.
     */
    public static void showReportDialog(SupportStatus supportStatus) {
        SupportDialogModel dialogModel = SupportDialogModel.SingletonHelper.instance;
        dialogModel.source = 1;
        SupportModel.SingletonHelper.instance.supportStatus = supportStatus;
        dialogModel.openFeedbackScreen();
    }

    public static void setScreenshotEnabled(boolean flag) {
        SupportModel.SingletonHelper.instance.fileOptionsEnabled = flag;
    }

    /**
     * Stores the custom colors and marks them enabled. Nothing else changes when no
     * SupportActivity is open.
     */
    public static void openFeedbackWithSettings(int toolbarTextColor, int backgroundColor, int dividerColor) {
        SupportModel model = SupportModel.SingletonHelper.instance;
        model.backgroundColor = backgroundColor;
        model.toolbarTextColor = toolbarTextColor;
        model.dividerColor = dividerColor;
        model.customColorsEnabled = Boolean.TRUE;
        FeedbackLayoutBinding feedbackBinding = model.feedbackBinding;
        // Typed feedback is copied into feedbackText before the layout is rebuilt below.
        if (feedbackBinding != null) {
            model.feedbackText = feedbackBinding.feedbackInput.getText().toString();
        }
        SupportActivity activity = model.activity;
        if (activity != null) {
            int themeId = model.themeId;
            // The theme is set before colors and layout are applied, so the rebuilt views use it.
            if (themeId != -1) {
                activity.setTheme(themeId);
            }
            model.applyColors();
            model.refreshLayout();
            SupportFragment fragment = model.currentFragment;
            // Rebinding follows the current fragment. Feedback is shown again, and ReportBug gets
            // screen type 1 and its title. Anything else gets screen type -1 and is cast to
            // OtherDetails, so it must be one.
            if (fragment instanceof Feedback) {
                model.showFeedback();
            } else if (fragment instanceof ReportBug) {
                model.setScreenType(1);
                SupportActivity currentActivity = model.activity;
                currentActivity.binding.toolbarTitle.setText(currentActivity.getResources().getString(R.string.zanalytics_feedback_navbar_title_reportbug));
                model.bindReportBug(model.reportBugBinding, (ReportBug) model.currentFragment);
            } else {
                model.setScreenType(-1);
                // showSystemLogs chooses the system-logs title over the diagnostic-info title.
                if (model.showSystemLogs) {
                    SupportActivity currentActivity = model.activity;
                    currentActivity.binding.toolbarTitle.setText(currentActivity.getResources().getString(R.string.zanalytics_feedback_navbar_title_systemlogs));
                } else {
                    SupportActivity currentActivity = model.activity;
                    currentActivity.binding.toolbarTitle.setText(currentActivity.getResources().getString(R.string.zanalytics_feedback_navbar_title_diagnosticinfo));
                }
                model.bindOtherDetails(model.otherDetailsBinding, (OtherDetails) model.currentFragment);
            }
        }
    }

    /**
     * Follows the same steps as openFeedbackWithSettings, but first resets the three colors to -1
     * and turns custom colors off.
     */
    public static void refreshFeedbackView() {
        SupportModel model = SupportModel.SingletonHelper.instance;
        model.backgroundColor = -1;
        model.toolbarTextColor = -1;
        model.dividerColor = -1;
        model.customColorsEnabled = Boolean.FALSE;
        FeedbackLayoutBinding feedbackBinding = model.feedbackBinding;
        if (feedbackBinding != null) {
            model.feedbackText = feedbackBinding.feedbackInput.getText().toString();
        }
        SupportActivity activity = model.activity;
        if (activity != null) {
            int themeId = model.themeId;
            if (themeId != -1) {
                activity.setTheme(themeId);
            }
            model.applyColors();
            model.refreshLayout();
            SupportFragment fragment = model.currentFragment;
            if (fragment instanceof Feedback) {
                model.showFeedback();
            } else if (fragment instanceof ReportBug) {
                model.setScreenType(1);
                SupportActivity currentActivity = model.activity;
                currentActivity.binding.toolbarTitle.setText(currentActivity.getResources().getString(R.string.zanalytics_feedback_navbar_title_reportbug));
                model.bindReportBug(model.reportBugBinding, (ReportBug) model.currentFragment);
            } else {
                model.setScreenType(-1);
                if (model.showSystemLogs) {
                    SupportActivity currentActivity = model.activity;
                    currentActivity.binding.toolbarTitle.setText(currentActivity.getResources().getString(R.string.zanalytics_feedback_navbar_title_systemlogs));
                } else {
                    SupportActivity currentActivity = model.activity;
                    currentActivity.binding.toolbarTitle.setText(currentActivity.getResources().getString(R.string.zanalytics_feedback_navbar_title_diagnosticinfo));
                }
                model.bindOtherDetails(model.otherDetailsBinding, (OtherDetails) model.currentFragment);
            }
        }
    }

    /**
     * The same arguments feed both dialog models. ReportDialogModel resolves them through getColor
     * and getDrawable, so they must be resource ids.
     */
    public static void setDialogColors(int textColor,int backgroundColorRes,int screenshotTextColor,int borderColor) {
        SupportDialogModel dialogModel = SupportDialogModel.SingletonHelper.instance;
        dialogModel.backgroundColor = backgroundColorRes;
        dialogModel.borderColor = borderColor;
        dialogModel.buttonTextColor = textColor;
        dialogModel.screenshotTextColor = screenshotTextColor;
        // Each number is a data-binding field id; notifying it makes views bound to that property
        // read it again.
        dialogModel.notifyPropertyChanged(4);
        dialogModel.notifyPropertyChanged(13);
        dialogModel.notifyPropertyChanged(14);
        dialogModel.notifyPropertyChanged(6);

        ReportDialogModel dialog = ReportDialogModel.SingletonHelper.instance;
        dialog.backgroundResId = backgroundColorRes;
        dialog.primaryTextColorRes = textColor;
        dialog.secondaryTextColorRes = screenshotTextColor;
        // The report dialog notifies three of the four ids used for the support dialog.
        dialog.notifyPropertyChanged(4);
        dialog.notifyPropertyChanged(6);
        dialog.notifyPropertyChanged(14);
    }

    /**
     * Only the read of SupportUtils.screenRegions is synchronized. The returned list is that same
     * object, so callers share it with any later writer.
     */
    public static ArrayList<Rect> getCapturedRects() {
        ArrayList<Rect> regions;
        synchronized (SupportUtils.class) {
            regions = SupportUtils.screenRegions;
        }
        return regions;
    }
}
