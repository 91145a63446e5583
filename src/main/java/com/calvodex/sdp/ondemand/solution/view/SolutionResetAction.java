/*
 * Returns SolutionFragment to its first view. It sets the fragment's displayedChild to 0, turns
 * pull-to-refresh back on, and flips the bound ViewFlipper to child 0, then returns Unit.
 */
package com.calvodex.sdp.ondemand.solution.view;

import com.calvodex.sdp.ondemand.databinding.FragmentSolutionBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SolutionResetAction implements Function0 {
    public final /* synthetic */ int actionId;
    public final /* synthetic */ FragmentSolutionBinding binding;
    public final /* synthetic */ SolutionFragment fragment;

    /**
     * The binding should belong to the given fragment's current view, because invoke updates both
     * and expects them to agree.
     */
    public /* synthetic */ SolutionResetAction(SolutionFragment solutionFragment, FragmentSolutionBinding fragmentSolutionBinding, int i) {
        this.actionId = i;
        this.fragment = solutionFragment;
        this.binding = fragmentSolutionBinding;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.actionId;
        SolutionFragment solutionFragment = this.fragment;
        Object obj = Unit.INSTANCE;
        FragmentSolutionBinding fragmentSolutionBinding = this.binding;
        // Both branches run the same three steps, so actionId does not change the result.
        switch (i) {
            case 0:
                // The fragment's displayedChild is updated together with the flipper, keeping the
                // stored index equal to the child on screen.
                solutionFragment.displayedChild = 0;
                // This turns refresh back on, undoing anything that turned it off while another
                // child was showing.
                fragmentSolutionBinding.swipeRefreshLayout.setEnabled(true);
                fragmentSolutionBinding.viewFlipper.setDisplayedChild(0);
                return obj;
            default:
                solutionFragment.displayedChild = 0;
                fragmentSolutionBinding.swipeRefreshLayout.setEnabled(true);
                fragmentSolutionBinding.viewFlipper.setDisplayedChild(0);
                return obj;
        }
    }
}
