/*
 * Puts TechnicianAssetAuditsActivity's audit list back into its loading state. The activity's
 * currentPage is zeroed, the view flipper returns to its first child, and the loading animation
 * restarts.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view;

import com.calvodex.sdp.ondemand.databinding.LayoutFenteTroListBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TechnicianAuditsResetAction implements Function0 {
    // Selects which of the activity's reset actions this instance runs.
    public final int caseId;
    public final TechnicianAssetAuditsActivity activity;
    public final LayoutFenteTroListBinding binding;

    public TechnicianAuditsResetAction(TechnicianAssetAuditsActivity technicianAssetAuditsActivity, LayoutFenteTroListBinding layoutFenteTroListBinding, int caseId) {
        this.caseId = caseId;
        this.activity = technicianAssetAuditsActivity;
        this.binding = layoutFenteTroListBinding;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Both branches run the same three steps, so every caseId resets alike. Here the page
        // counter is cleared before the view changes, unlike the other reset actions, and the
        // returned Unit satisfies Function0.
        switch (this.caseId) {
            case 0:
                this.activity.currentPage = 0;
                this.binding.viewFlipper.setDisplayedChild(0);
                this.binding.loadingView.playAnimation();
                return Unit.INSTANCE;
            default:
                this.activity.currentPage = 0;
                this.binding.viewFlipper.setDisplayedChild(0);
                this.binding.loadingView.playAnimation();
                return Unit.INSTANCE;
        }
    }
}
