package com.zoho.zia.ui.listener;

import android.view.View;

import java.util.Hashtable;

/**
 * Receives the option chosen on a single-choice prompt (empty when none was chosen), with the
 * adapter position of the card (-1 for the prompt above the input).
 */
public interface OnOptionSelectListener {
    void onOptionSelected(View view, Hashtable option, int position);
}
