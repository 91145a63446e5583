package com.zoho.zanalytics;

import android.widget.CompoundButton;

/**
 * Keeps includeSystemInfo in step with its checkbox.
 */
class SupportModel$6 implements CompoundButton.OnCheckedChangeListener {

    public final SupportModel model;

    public SupportModel$6(SupportModel model) {
        this.model = model;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        model.includeSystemInfo = b;
    }
}
