/*
 * View click listener that throws a NullPointerException on each click it receives.
 */
package com.zoho.zia.ui.adapter;

import android.view.View;

class ThrowingClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        throw new NullPointerException();
    }
}
