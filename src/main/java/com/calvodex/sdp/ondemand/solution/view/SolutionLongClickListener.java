/*
 * Handles long clicks for SolutionDetailsActivity. It calls showLikedDislikedUsers with 0 when
 * actionId is 0 and with 1 for any other id.
 */
package com.calvodex.sdp.ondemand.solution.view;

import android.view.View;

public final class SolutionLongClickListener implements View.OnLongClickListener {
    public final /* synthetic */ int actionId;
    public final /* synthetic */ SolutionDetailsActivity activity;

    public /* synthetic */ SolutionLongClickListener(SolutionDetailsActivity solutionDetailsActivity, int i) {
        this.actionId = i;
        this.activity = solutionDetailsActivity;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        int i = this.actionId;
        // Always true, so the long press is consumed in every case and no normal click follows it.
        boolean handled = true;
        SolutionDetailsActivity solutionDetailsActivity = this.activity;
        switch (i) {
            case 0: {
                int defaultIndex = SolutionDetailsActivity.DEFAULT_INDEX;
                solutionDetailsActivity.showLikedDislikedUsers(0);
                break;
            }
            // Any id other than 0, not just 1, passes 1.
            default: {
                int defaultIndex = SolutionDetailsActivity.DEFAULT_INDEX;
                solutionDetailsActivity.showLikedDislikedUsers(1);
                break;
            }
        }
        return handled;
    }
}
