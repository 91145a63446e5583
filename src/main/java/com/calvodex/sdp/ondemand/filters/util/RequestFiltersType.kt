package com.calvodex.sdp.ondemand.filters.util

/**
 * Kind of request filter a filter id stands for (see FilterConstants.getFilterType): a list view
 * filter, a technician group or a request tag.
 */
enum class RequestFiltersType {
    VIEW_FILTERS,
    TECHNICIAN_GROUPS,
    REQUEST_TAGS
}
