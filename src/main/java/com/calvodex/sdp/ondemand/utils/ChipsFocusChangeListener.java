package com.calvodex.sdp.ondemand.utils;

import android.view.View;

/**
 * Commits pending trailing text by appending a comma when the view loses focus.
 *
 * Required arguments (in this order):
 * - ChipsView view  — the target ChipsView instance
 */
public final class ChipsFocusChangeListener implements View.OnFocusChangeListener {
    public final ChipsView view;

    public ChipsFocusChangeListener(ChipsView view) {
        this.view = view;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        ChipsView view = this.view;
        if (!hasFocus) {
            // Appends only when text exists past trailingTextStart, so losing focus with no
            // pending text adds no stray comma.
            if (view.trailingTextStart < view.getText().length()) {
                view.getText().append(',');
            }
        } else {
            // No action is taken when focus is gained.
            int initialIndex = ChipsView.INITIAL_INDEX;
        }
    }
}
