/*
 * Opens one of three bottom sheets in SolutionFragment's child fragment manager, chosen by
 * actionId: a customer chooser for 0, the all-solutions filter for 1, and the search filter for
 * any other id. Each branch first looks up its sheet by tag and shows a new one only when no sheet
 * with that tag is currently added, so repeated taps do not stack duplicate sheets. The tag used
 * for the lookup must match the tag passed to show, or the check never finds the open sheet.
 */
package com.calvodex.sdp.ondemand.solution.view;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.msp.CustomerChooserBottomSheetFragment;

public final class SolutionFilterClickListener implements View.OnClickListener {
    public final /* synthetic */ int actionId;
    public final /* synthetic */ SolutionFragment fragment;

    public /* synthetic */ SolutionFilterClickListener(SolutionFragment solutionFragment, int i) {
        this.actionId = i;
        this.fragment = solutionFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        boolean isAdded;
        int i = this.actionId;
        SolutionFragment solutionFragment = this.fragment;
        switch (i) {
            case 0:
                Fragment customerSheet = solutionFragment.getChildFragmentManager().findFragmentByTag("customer_bottom_sheet_tag");
                // A fragment that is found by tag but not added does not block a new sheet; only
                // an added one does.
                if (customerSheet == null || !customerSheet.isAdded()) {
                    // A new chooser is created with null and true as its arguments and is
                    // registered under the same tag that the lookup uses.
                    CustomerChooserBottomSheetFragment.Companion.newInstance(null, true).show(solutionFragment.getChildFragmentManager(), "customer_bottom_sheet_tag");
                    return;
                }
                return;
            case 1:
                Fragment allFilterSheet = solutionFragment.getChildFragmentManager().findFragmentByTag("all_solution_filter_dialog");
                // A missing sheet counts as not added, so the sheet gets shown.
                isAdded = allFilterSheet != null ? allFilterSheet.isAdded() : false;
                boolean canShowAllFilter = !isAdded;
                if (canShowAllFilter) {
                    String allFilterTitle = solutionFragment.getString(R.string.filter_by);
                    // The list opens at the fragment's current all-solutions filter position. Both
                    // filter sheets share the filter_by title and differ only in position source,
                    // type string and tag.
                    int allFilterPosition = solutionFragment.getSolutionFilterPosition();
                    FilterChooserBottomSheet.Companion.newInstance(allFilterTitle, allFilterPosition, "all_solution_filter_type", false).show(solutionFragment.getChildFragmentManager(), "all_solution_filter_dialog");
                    return;
                }
                return;
            // Every actionId other than 0 and 1 lands here.
            default:
                Fragment searchFilterSheet = solutionFragment.getChildFragmentManager().findFragmentByTag("search_solution_filter_dialog");
                // Same null handling as the all-solutions branch: with no sheet under this tag, a
                // new one is shown.
                isAdded = searchFilterSheet != null ? searchFilterSheet.isAdded() : false;
                boolean canShowSearchFilter = !isAdded;
                if (canShowSearchFilter) {
                    String searchFilterTitle = solutionFragment.getString(R.string.filter_by);
                    // Starts at the search filter position rather than the all-solutions one.
                    int searchFilterPosition = solutionFragment.getSearchFilterPosition();
                    FilterChooserBottomSheet.Companion.newInstance(searchFilterTitle, searchFilterPosition, "search_solution_filter_type", false).show(solutionFragment.getChildFragmentManager(), "search_solution_filter_dialog");
                    return;
                }
                return;
        }
    }
}
