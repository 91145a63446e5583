/*
 * Click handler for a filter list row that forwards the clicked item to the adapter's interaction
 * callback. The adapter and item are captured at construction, so a click reports the item the
 * listener was built with, not whatever the view shows at click time. Both branches make the same
 * onFilterItemClick call; variant only decides which view holder class's initMarker is read first.
 */
package app.listeners;

import android.view.View;

import com.calvodex.sdp.ondemand.filters.adapter.ModuleFilterListAdapter;
import com.calvodex.sdp.ondemand.filters.model.FilterUiModel;

public final class FilterItemClickListener implements View.OnClickListener {
    // 0 for a categorized filter item, anything else for an uncategorized one
    public final int variant;
    public final ModuleFilterListAdapter adapter;
    public final FilterUiModel.SDPFilterItem filterItem;

    public FilterItemClickListener(ModuleFilterListAdapter adapter, FilterUiModel.SDPFilterItem item, int variant) {
        this.variant = variant;
        this.adapter = adapter;
        this.filterItem = item;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        FilterUiModel.SDPFilterItem item = this.filterItem;
        ModuleFilterListAdapter adapter = this.adapter;
        switch (this.variant) {
            case 0:
                // Touches the view holder class; the value itself is unused
                int holderInit = ModuleFilterListAdapter.FilterItemViewHolder.initMarker;
                adapter.interaction.onFilterItemClick(item);
                return;
            default:
                // Any non-zero variant, not just 1, takes this branch.
                int uncategorizedHolderInit = ModuleFilterListAdapter.UnCategorizedFilterViewHolder.initMarker;
                adapter.interaction.onFilterItemClick(item);
                return;
        }
    }
}
