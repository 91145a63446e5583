/*
 * Copies a checkbox's checked state into model.includeSystemInfo each time it changes.
 */
package com.zoho.zanalytics;

import android.widget.CompoundButton;

class IncludeSystemInfoCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final SupportModel model;

    public IncludeSystemInfoCheckedListener(SupportModel model) {
        this.model = model;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        model.includeSystemInfo = b;
    }
}
