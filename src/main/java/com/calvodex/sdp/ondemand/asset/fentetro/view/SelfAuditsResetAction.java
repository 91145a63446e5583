/*
 * Returns SelfAuditsActivity's asset list to its loading state. The view flipper shows its first
 * child, the activity's currentPage goes back to zero, and the loading animation plays again.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view;

import com.calvodex.sdp.ondemand.databinding.ActivityMyAssetBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SelfAuditsResetAction implements Function0 {
    // Selects which of the activity's reset actions this instance runs.
    public final int caseId;
    public final ActivityMyAssetBinding binding;
    public final SelfAuditsActivity activity;

    public SelfAuditsResetAction(ActivityMyAssetBinding activityMyAssetBinding, SelfAuditsActivity selfAuditsActivity, int caseId) {
        this.caseId = caseId;
        this.binding = activityMyAssetBinding;
        this.activity = selfAuditsActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Both branches perform the identical reset, so any caseId has the same effect. Unit is
        // returned to satisfy the Function0 contract.
        switch (this.caseId) {
            case 0:
                this.binding.viewFlipper.setDisplayedChild(0);
                this.activity.currentPage = 0;
                this.binding.loadingView.playAnimation();
                return Unit.INSTANCE;
            default:
                this.binding.viewFlipper.setDisplayedChild(0);
                this.activity.currentPage = 0;
                this.binding.loadingView.playAnimation();
                return Unit.INSTANCE;
        }
    }
}
