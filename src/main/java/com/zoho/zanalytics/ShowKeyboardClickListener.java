/*
 * On click, passes activity.binding.m1 to SupportModel.showKeyboard, which focuses it and asks for
 * the soft keyboard.
 */
package com.zoho.zanalytics;

import android.view.View;

class ShowKeyboardClickListener implements View.OnClickListener {

    public final SupportModel model;

    public ShowKeyboardClickListener(SupportModel model) {
        this.model = model;
    }

    @Override
    public void onClick(View view) {
        model.showKeyboard(model.activity.binding.m1);
    }
}
