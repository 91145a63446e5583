package com.calvodex.sdp.ondemand.filters.adapter

import androidx.recyclerview.widget.DiffUtil
import com.calvodex.sdp.ondemand.filters.model.FilterUiModel

private val diffCallback = object : DiffUtil.ItemCallback<FilterUiModel>() {
    override fun areContentsTheSame(
        oldItem: FilterUiModel,
        newItem: FilterUiModel
    ): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(
        oldItem: FilterUiModel,
        newItem: FilterUiModel
    ): Boolean {
        // Filter rows keep their identity by favoriteId and category headers by category, so a
        // renamed filter is animated as a change, not a remove plus insert.
        if (oldItem is FilterUiModel.SDPFilterItem && newItem is FilterUiModel.SDPFilterItem)
            return oldItem.favoriteId == newItem.favoriteId
        if (oldItem is FilterUiModel.SDPFilterCategoryItem && newItem is FilterUiModel.SDPFilterCategoryItem)
            return oldItem.category == newItem.category
        // Any other pairing, including mixed types, falls back to full equality.
        return oldItem == newItem
    }
}
