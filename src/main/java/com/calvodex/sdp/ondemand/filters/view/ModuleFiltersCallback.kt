/*
 * Routes one untyped callback argument to a fragment action picked by the fixed caseIndex: a
 * search query, a replaced favorites list, a category list flattened into adapter rows, a message
 * to report, or a cleared-filters notice. The argument must have the type its case expects, since
 * each branch casts it unchecked and a mismatch throws ClassCastException.
 */
package com.calvodex.sdp.ondemand.filters.view

import com.calvodex.sdp.ondemand.filters.adapter.ModuleFilterListAdapter
import com.calvodex.sdp.ondemand.filters.model.FilterUiModel
import com.calvodex.sdp.ondemand.filters.model.FilterWrapper
import com.calvodex.sdp.ondemand.filters.util.FilterCategory
import com.calvodex.sdp.ondemand.utils.MessageReporter

/**
 * [Function1] that dispatches to a [ModuleFiltersFragment] action chosen by a case index.
 */
class ModuleFiltersCallback(
    val fragment: ModuleFiltersFragment,
    val caseIndex: Int
) : Function1<Any?, Unit> {

    override fun invoke(p: Any?) {
        // Indices outside 0 to 3 all reach the else branch.
        when (caseIndex) {

            // Case 0 — search query changed
            0 -> fragment.viewModel.applySearch(p as String)

            // Case 1 — favorites list updated
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val newFavs = p as List<String>
                with(fragment.viewModel) {
                    // The earlier keys are cleared before the new ones are added, so the result
                    // holds exactly newFavs.
                    favoriteKeys.apply { clear(); addAll(newFavs) }
                    val updated = buildFavoriteItems(filterItems)
                    // If no category is FAVORITES, the assignment is skipped but
                    // updateFavoritesCategory still runs.
                    categories.find {
                        it.sdpFilterCategoryItem?.category == FilterCategory.FAVORITES
                    }?.sdpFilterList = updated
                    updateFavoritesCategory()
                }
            }

            // Case 2 — category + list combined into flat UI list
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val categoryList = p as List<FilterWrapper>
                val uiList = mutableListOf<FilterUiModel>()

                // A wrapper with a category adds a header row, plus its items only when expanded,
                // and one without a category adds its items as uncategorized rows with no header.
                // For example, a collapsed category with 3 items gives 1 row, and an expanded one
                // gives 4.
                categoryList.forEach { wrapper ->
                    wrapper.sdpFilterCategoryItem?.let { category ->
                        uiList.add(category)
                        if (category.isExpanded) {
                            uiList.addAll(wrapper.sdpFilterList)
                            // An expanded FAVORITES category with no items gets a single
                            // EmptyFavorites row in place of items.
                            if (category.category == FilterCategory.FAVORITES &&
                                wrapper.sdpFilterList.isEmpty()
                            ) {
                                uiList.add(FilterUiModel.EmptyFavorites)
                            }
                        }
                    } ?: uiList.addAll(
                        wrapper.sdpFilterList.map { FilterUiModel.UnCategorizedFilterItem(it) }
                    )
                }

                fragment.filterListAdapter
                    .submitList(uiList) {
                        // This runs in the submitList commit callback, after the adapter has
                        // applied uiList, and only while edit filters are visible.
                        if (fragment.isEditFiltersVisible) {
                            fragment.viewModel.checkAndUpdateFavoritesPlaceholder(uiList)
                        }
                    }
            }

            // Case 3 — report the message using the fragment's context
            3 -> {
                val messageReporter = p as MessageReporter
                messageReporter.report(fragment.requireContext())
            }

            // Default — notify the filter switch listener (p is always null)
            else -> {
                // The argument is ignored here.
                fragment.filterSwitchListener?.onFiltersCleared()
            }
        }
    }
}
