/*
 * Closed set of rows a filter list can hold: an empty-favorites marker, a category header with an
 * optional product type and an expanded flag, a filter entry, and a wrapper for an entry that has
 * no category.
 */
package com.calvodex.sdp.ondemand.filters.model

import com.calvodex.sdp.ondemand.asset.model.AssetProductTypeHierarchyResponse
import com.calvodex.sdp.ondemand.filters.util.FilterCategory
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

sealed class FilterUiModel {

    object EmptyFavorites: FilterUiModel()

    data class SDPFilterCategoryItem(
        val category: FilterCategory,
        val productType: AssetProductTypeHierarchyResponse.ProductType? = null,
        val isExpanded: Boolean = false,
    ) : FilterUiModel() {
        /**
         * Returns a changed copy and leaves the original untouched, so the caller must put the
         * copy in its place.
         */
        fun copyWithExpanded(isExpanded: Boolean) = copy(isExpanded = isExpanded)
    }

    data class SDPFilterItem(
        val id: String,
        val name: String,
        val favoriteId: String,
        val internalName: String?,
        val filterSDPObjectFaFr: SDPObjectFaFr,
        val isFavoriteCategoryItem: Boolean = false,
        val isFavorite: Boolean = false,
    ) : FilterUiModel()

    data class UnCategorizedFilterItem(
        val sdpFilterItem: SDPFilterItem,
    ) : FilterUiModel()
}
