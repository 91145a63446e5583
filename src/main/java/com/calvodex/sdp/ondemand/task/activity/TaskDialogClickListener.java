package com.calvodex.sdp.ondemand.task.activity;

import android.content.DialogInterface;

import com.zoho.apptics.DebugLogger;
import com.zoho.apptics.feedback.AppticsFeedback;
import com.zoho.apptics.feedback.AppticsFeedbackModuleImpl;

/**
 * Dispatches common task dialog button clicks and Apptics feedback dialog actions.
 */
public final class TaskDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * 0 to 3 dismiss the dialog, 4 to 7 cancel it, 8 does nothing, 9 re-enables the shake feedback
     * popup, and any other value returns without touching the dialog.
     */
    public final int action;

    public TaskDialogClickListener(int action) {
        this.action = action;
    }

    private final void handleDialogAction(DialogInterface dialog, int which) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                {
                    // The compiled form read a constant of TaskCommentsActivity here (class
                    // initialisation only); the value was never used.
                    dialog.dismiss();
                    return;
                }
            case 1:
                {
                    // The compiled form read a constant of TaskDetailActivity here (class
                    // initialisation only); the value was never used.
                    dialog.dismiss();
                    return;
                }
            case 2:
                {
                    // The compiled form read a constant of TaskDetailActivity here (class
                    // initialisation only); the value was never used.
                    dialog.dismiss();
                    return;
                }
            // Dismiss closes the dialog without a cancel callback. Cases 4 to 7 use cancel, which
            // does fire it.
            case 3:
                dialog.dismiss();
                return;
            case 4:
                dialog.cancel();
                return;
            case 5:
                dialog.cancel();
                return;
            case 6:
                dialog.cancel();
                return;
            case 7:
                dialog.cancel();
                return;
            case 8:
                break;
            case 9:
                {
                    AppticsFeedback feedback = AppticsFeedback.INSTANCE;
                    // Writes false to "dontShowShakePopUp", which turns the shake popup back on.
                    AppticsFeedbackModuleImpl.INSTANCE.getSharedPreferences().edit().putBoolean("dontShowShakePopUp", false).apply();
                    DebugLogger.INSTANCE.logDebug("AppticsFeedback - Updated isShakeForFeedbackEnabled: "
                            + AppticsFeedbackModuleImpl.INSTANCE.getSharedPreferences().getBoolean("dontShowShakePopUp", true));
                    // Case 9 does not close the dialog.
                    break;
                }
            default:
                {
                    // The compiled form read a constant of IZAFeedbackActivity here (class
                    // initialisation only); the value was never used.
                    return;
                }
        }
    }
}
