/*
 * Copies a checkbox's checked state into model.includeLogFile each time it changes.
 */
package com.zoho.zanalytics;

import android.widget.CompoundButton;

class IncludeLogFileCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final SupportModel model;

    public IncludeLogFileCheckedListener(SupportModel model) {
        this.model = model;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        model.includeLogFile = b;
    }
}
