/*
 * Groups an optional category header with its filter entries, which default to an empty list.
 */
package com.calvodex.sdp.ondemand.filters.model

data class FilterWrapper(
    var sdpFilterCategoryItem: FilterUiModel.SDPFilterCategoryItem?,
    var sdpFilterList : List<FilterUiModel.SDPFilterItem> = emptyList(),
)
