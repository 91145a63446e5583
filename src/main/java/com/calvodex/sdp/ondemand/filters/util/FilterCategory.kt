package com.calvodex.sdp.ondemand.filters.util

/**
 * Section of the filter list a filter falls under. The declaration order is read by ordinal in
 * ModuleFilterListAdapter to pick each section's title (favorites, mine, groups, shared, others,
 * system, then the asset product type).
 */
enum class FilterCategory {
    FAVORITES,
    MY_VIEWS,
    MY_GROUPS,
    SHARED_REQUEST,
    REQUEST_TAGS,
    PUBLIC_VIEWS,
    ASSET_PRODUCT_TYPE_CATEGORY
}
