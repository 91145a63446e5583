/*
 * Tells ListAdapter how to diff filter lists.
 */
@file:JvmName("RequestFilterAdapterKt")

package com.calvodex.sdp.ondemand.requests.filter.view

import androidx.recyclerview.widget.DiffUtil
import com.calvodex.sdp.ondemand.requests.filter.model.FilterListResponse.ViewFilters

val diffCallback = object : DiffUtil.ItemCallback<ViewFilters>() {
    // Rows match by id, and a matched row is redrawn only when equals reports a change.
    override fun areItemsTheSame(oldItem: ViewFilters, newItem: ViewFilters): Boolean =
        oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: ViewFilters, newItem: ViewFilters): Boolean =
        oldItem == newItem
}
