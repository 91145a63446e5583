/*
 * Groups the view binding and TouchView of the feedback screen with an optional feedback text
 * field. Only the two-argument constructor rejects a null binding or TouchView, throwing an
 * IllegalArgumentException. The three-argument constructor stores its values as given, and
 * feedbackText stays null after the two-argument one.
 */
package com.zoho.zanalytics;

import android.databinding.ViewDataBinding;
import android.widget.EditText;

public class BugReportBundle {
    public ViewDataBinding viewDataBinding;
    public TouchView touchView;
    public EditText feedbackText;

    public BugReportBundle(ViewDataBinding viewDataBinding, TouchView touchView) {
        if (null == viewDataBinding || null == touchView)
            throw new IllegalArgumentException("Binding or TouchView cannot be null");
        this.viewDataBinding = viewDataBinding;
        this.touchView = touchView;
    }

    public BugReportBundle(ViewDataBinding viewDataBinding, TouchView touchView, EditText feedbackText) {
        this.viewDataBinding = viewDataBinding;
        this.touchView = touchView;
        this.feedbackText = feedbackText;
    }

    public ViewDataBinding getViewDataBinding() {
        return viewDataBinding;
    }

    public TouchView getTouchView() {
        return touchView;
    }

    public EditText getEditText() {
        return feedbackText;
    }
}
