/*
 * Turns AppticsFeedback.isEnabled off whenever the dialog it is attached to is dismissed, for any
 * reason.
 */
package com.zoho.apptics.feedback;

import android.content.DialogInterface;

public final class FeedbackDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        AppticsFeedback.isEnabled = false;
    }
}
