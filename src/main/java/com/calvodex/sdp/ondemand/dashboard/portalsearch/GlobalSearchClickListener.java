/*
 * Handles two clicks on the global search screen, chosen by the variant number: variant 0 goes
 * through the back-pressed dispatcher, so any registered back callbacks run first, and any other
 * value opens the portals filter bottom sheet with no tag.
 */
package com.calvodex.sdp.ondemand.dashboard.portalsearch;

import android.view.View;

public final class GlobalSearchClickListener implements View.OnClickListener {

    public final int variant;
    public final GlobalSearchActivity activity;

    public GlobalSearchClickListener(GlobalSearchActivity activity, int i) {
        this.variant = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        GlobalSearchActivity activity = this.activity;
        switch (this.variant) {
            case 0:
                activity.getOnBackPressedDispatcher().onBackPressed();
                return;
            default:
                new PortalsFilterBottomSheet().show(activity.getSupportFragmentManager(), (String) null);
                return;
        }
    }
}
