/*
 * Reacts to a filter picked by position for one of three screens, chosen by action: 0 for
 * MyAuditedAssetsFragment, 1 for PendingAssetsFragment, and any other value for
 * TechnicianAssetAuditsActivity. Each branch casts target to its screen type, so target must match
 * action or the cast throws ClassCastException. A branch stores the position, rebuilds the search
 * hint from a label array, sets the view model's searchFilter and may reload page 1. A call whose
 * key differs from the one its branch expects is ignored.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import com.calvodex.sdp.ondemand.R

// Applies a chosen search filter; action selects the screen that owns it.
class FilterSelectionListener(private val target: Any, private val action: Int) : (String, Int) -> Unit
{
    override fun invoke(key: String, pos: Int)
    {
        when(action) {
            0 -> {
                // Branches 0 and 1 answer the same key, so only action tells the two fragments
                // apart.
                if (key == "audited_assets_search_filter")
                {
                    val frag = target as MyAuditedAssetsFragment
                    // Picking the position that is already selected does nothing, so no redundant
                    // reload happens.
                    if (frag.selectedFilterPosition != pos)
                    {
                        frag.selectedFilterPosition = pos
                        // binding!! requires the fragment's view to exist; the hint fills the
                        // format string with the label at pos, e.g. pos 2 uses the third entry of
                        // audit_filters.
                        frag.binding!!.secondarySearchView
                            .queryHint = (
                                String.format(
                                    frag.getString(R.string.search_audited_assets_by),
                                    frag.resources.getStringArray(R.array.audit_filters)[pos]
                                )
                            )
                        // The query value comes from a parallel array read at the same index, so
                        // audit_filters and audit_filter_values must keep the same order and
                        // length.
                        frag.viewModel.searchFilter =
                            frag.requireContext()
                                .resources
                                .getStringArray(R.array.audit_filter_values)[frag.selectedFilterPosition]

                        // With empty search text no reload is made, and the new filter only takes
                        // effect with the next query.
                        if (frag.viewModel.searchText.isNotEmpty())
                        {
                            frag.loadPage(1, false)
                        }
                    }
                }
            }
            1 -> {
                if (key == "audited_assets_search_filter")
                {
                    val frag = target as PendingAssetsFragment
                    if (frag.selectedFilterPosition != pos)
                    {
                        frag.selectedFilterPosition = pos
                        frag.binding!!.searchView
                            .queryHint = (
                                String.format(
                                    frag.getString(R.string.search_audited_assets_by),
                                    frag.resources.getStringArray(R.array.audit_filters)[pos]
                                )
                            )
                        frag.viewModel.searchFilter =
                            frag.requireContext().resources.getStringArray(R.array.audit_filter_values)[frag.selectedFilterPosition]

                        if (frag.viewModel.searchText != "")
                        {
                            frag.loadAssets(1, false)
                        }
                    }
                }
            }
            else -> {
                if (key == "search_asset_audits_filter")
                {
                    val activity = target as TechnicianAssetAuditsActivity
                    // Unlike the fragment branches, this one does not compare against the previous
                    // position and always reloads page 1, even when the search text is empty.
                    activity.selectedFilterPosition = pos
                    val filter = activity
                        .resources.getStringArray(R.array.asset_audit_filters)[pos]
                    activity.binding
                        .searchView.queryHint = (
                            String.format(
                                activity.getString(R.string.search_audited_assets_by),
                                filter
                            )
                        )

                    // searchFilter is taken from activity.selectedFilter, read after
                    // selectedFilterPosition has been set, rather than from a values array here.
                    activity.viewModel.searchFilter = activity.selectedFilter
                    activity.loadAuditPage(1, false)
                }
            }
        }
    }
}
