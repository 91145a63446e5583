/*
 * Supplies two lazily run actions for the pending-clarification list screen, chosen by the variant
 * number given at construction: variant 0 asks the view model for another page and returns Unit,
 * and any other value builds a combined adapter for the list.
 */
package com.calvodex.sdp.ondemand.dashboard.pendingclarificationsummary.view;

import androidx.recyclerview.widget.ConcatAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PendingClarificationInitializer implements Function0 {

    public final int variant;
    public final PendingClarificationListActivity activity;

    public PendingClarificationInitializer(PendingClarificationListActivity activity, int i) {
        this.variant = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                // Load the next page, starting after the items already shown
                activity.getViewModel().getPendingClarificationRequestList(activity.getListAdapter().getItemCount() + 1, true);
                return Unit.INSTANCE;
            default:
                // Order matters here: every footer item comes after all list items in the combined
                // adapter.
                return new ConcatAdapter(activity.getListAdapter(), activity.getFooterAdapter());
        }
    }
}
