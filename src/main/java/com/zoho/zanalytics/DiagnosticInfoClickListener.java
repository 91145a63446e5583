/*
 * Opens the diagnostic info screen from the feedback form. It hides all three toolbar icons (-1
 * falls to setVisibleLayout's default case), sets the title, hides the keyboard, and keeps the
 * typed text in savedFeedbackText. A new OtherDetails fragment then goes into sentiment_frame
 * through a fragment transaction.
 */
package com.zoho.zanalytics;

import android.view.View;

import androidx.fragment.app.a0_2;

import com.calvodex.sdp.ondemand.R;

class DiagnosticInfoClickListener implements View.OnClickListener {

    public final SupportModel model;

    public DiagnosticInfoClickListener(SupportModel model) {
        this.model = model;
    }

    @Override
    public void onClick(View view) {
        model.setVisibleLayout(-1);
        ToolbarTitleUtils.setTitle(model.activity, R.string.zanalytics_feedback_navbar_title_diagnosticinfo, model.activity.binding.toolbarTitle);
        model.hideKeyboard(model.activity.binding.m1);
        model.savedFeedbackText = model.feedbackBinding.feedbackInput.getText().toString();
        // false makes bindOtherDetails use display type 2 and not load the system detail lines.
        model.isSystemLogs = false;
        model.activity.otherDetailsFragment = new OtherDetails();
        a0_2 fragmentManager = model.activity.b1();
        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
        transaction.i(R.id.sentiment_frame, model.activity.otherDetailsFragment, null);
        transaction.l();
    }
}
