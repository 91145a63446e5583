/*
 * Turns AppticsFeedback.isEnabled off when the dialog it is attached to is cancelled.
 */
package com.zoho.apptics.feedback;

import android.content.DialogInterface;

public final class FeedbackCancelListener implements DialogInterface.OnCancelListener {

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        AppticsFeedback.isEnabled = false;
    }
}
