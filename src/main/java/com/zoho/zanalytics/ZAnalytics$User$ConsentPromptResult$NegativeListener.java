package com.zoho.zanalytics;

import android.content.DialogInterface;

/**
 * Every click throws a NullPointerException.
 */
class ZAnalytics$User$ConsentPromptResult$NegativeListener implements DialogInterface.OnClickListener {
    public ZAnalytics$User$ConsentPromptResult owner;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        throw null;
    }
}
