/*
 * Returns PendingAssetsFragment's audited asset list to its loading state before a fresh load. The
 * view flipper goes back to its first child, the fragment's page counter returns to zero, and the
 * loading animation restarts.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view;

import com.calvodex.sdp.ondemand.databinding.LayoutAuditedAssetListBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PendingAssetsResetAction implements Function0 {
    // Selects which of the fragment's reset actions this instance runs.
    public final int caseId;
    public final LayoutAuditedAssetListBinding binding;
    public final PendingAssetsFragment fragment;

    public PendingAssetsResetAction(LayoutAuditedAssetListBinding layoutAuditedAssetListBinding, PendingAssetsFragment pendingAssetsFragment, int caseId) {
        this.caseId = caseId;
        this.binding = layoutAuditedAssetListBinding;
        this.fragment = pendingAssetsFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Both branches run the same steps, so any caseId gives the same reset. Unit.INSTANCE is
        // returned because Function0 must yield a value to its Kotlin caller.
        switch (this.caseId) {
            case 0:
                this.binding.viewFlipper.setDisplayedChild(0);
                this.fragment.currentPage = 0;
                this.binding.loadingView.playAnimation();
                return Unit.INSTANCE;
            default:
                this.binding.viewFlipper.setDisplayedChild(0);
                this.fragment.currentPage = 0;
                this.binding.loadingView.playAnimation();
                return Unit.INSTANCE;
        }
    }
}
