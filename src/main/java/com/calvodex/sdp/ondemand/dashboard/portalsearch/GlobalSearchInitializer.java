/*
 * Supplies two lazily run actions for the global search screen, chosen by the variant number:
 * variant 0 asks the view model for portal search data with a true flag and returns Unit, and any
 * other value returns a ConcatAdapter of search results followed by the footer.
 */
package com.calvodex.sdp.ondemand.dashboard.portalsearch;

import androidx.recyclerview.widget.ConcatAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class GlobalSearchInitializer implements Function0 {

    public final int variant;
    public final GlobalSearchActivity activity;

    public GlobalSearchInitializer(GlobalSearchActivity activity, int i) {
        this.variant = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                activity.getViewModel().getPortalSearchData(true);
                return Unit.INSTANCE;
            default:
                return new ConcatAdapter(activity.getSearchAdapter(), activity.getFooterAdapter());
        }
    }
}
