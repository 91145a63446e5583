/*
 * Puts the acknowledgment list screen back on its first view-flipper child and stops the loading
 * animation, as a no-argument callback the activity can run. Both branches of the type switch run
 * the same three steps, so every type value gives the same reset, and invoke returns Unit to fit
 * the Kotlin no-result function shape.
 */
package com.calvodex.sdp.ondemand.asset.view;

import com.calvodex.sdp.ondemand.databinding.ActivityAcknowledgmentListBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AcknowledgmentListResetAction implements Function0 {
    public final int type;
    public final AssetAcknowledgmentListActivity activity;
    public final ActivityAcknowledgmentListBinding binding;

    public AcknowledgmentListResetAction(AssetAcknowledgmentListActivity acknowledgmentListActivity, ActivityAcknowledgmentListBinding activityAcknowledgmentListBinding, int type) {
        this.type = type;
        this.activity = acknowledgmentListActivity;
        this.binding = activityAcknowledgmentListBinding;
    }

    @Override
    public final Object invoke() {
        int i = this.type;
        ActivityAcknowledgmentListBinding activityAcknowledgmentListBinding = this.binding;
        AssetAcknowledgmentListActivity acknowledgmentListActivity = this.activity;
        switch (i) {
            case 0:
                // The activity's currentChild is set to 0 before the flipper moves, so the field
                // already names child 0 when the flipper shows it.
                acknowledgmentListActivity.currentChild = 0;
                activityAcknowledgmentListBinding.viewFlipper.setDisplayedChild(0);
                activityAcknowledgmentListBinding.layoutLoading.cancelAnimation();
                return Unit.INSTANCE;
            default:
                acknowledgmentListActivity.currentChild = 0;
                activityAcknowledgmentListBinding.viewFlipper.setDisplayedChild(0);
                activityAcknowledgmentListBinding.layoutLoading.cancelAnimation();
                return Unit.INSTANCE;
        }
    }
}
