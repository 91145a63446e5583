package com.zoho.zanalytics;

import android.widget.CompoundButton;

/**
 * Keeps includeLogFile in step with its checkbox.
 */
class SupportModel$5 implements CompoundButton.OnCheckedChangeListener {

    public final SupportModel model;

    public SupportModel$5(SupportModel model) {
        this.model = model;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        model.includeLogFile = b;
    }
}
