/*
 * Click listener that finishes the customer chooser activity it was built with, whichever view was
 * clicked.
 */
package com.calvodex.sdp.ondemand.msp;

import android.view.View;

public final class CustomerChooserCloseListener implements View.OnClickListener {
    public final CustomerChooserActivity activity;

    public CustomerChooserCloseListener(CustomerChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
