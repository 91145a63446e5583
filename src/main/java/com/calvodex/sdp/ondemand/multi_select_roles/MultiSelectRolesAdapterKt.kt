/*
 * Supplies the DiffUtil item callback that MultiSelectRolesAdapter passes to ListAdapter.
 */
@file:JvmName("MultiSelectRolesAdapterKt")

package com.calvodex.sdp.ondemand.multi_select_roles

import androidx.recyclerview.widget.DiffUtil
import com.calvodex.sdp.ondemand.requests.details.share.RequestShareEntity

val diffCallBack = object : DiffUtil.ItemCallback<RequestShareEntity>() {
    override fun areItemsTheSame(
        oldItem: RequestShareEntity,
        newItem: RequestShareEntity
    ): Boolean {
        // Two rows count as the same item only when the whole entities are equal.
        return oldItem == newItem
    }

    override fun areContentsTheSame(
        oldItem: RequestShareEntity,
        newItem: RequestShareEntity
    ): Boolean {
        // DiffUtil asks this only for pairs accepted above; contents match when id, site name and
        // entity type all agree.
        return oldItem.entityId == newItem.entityId && oldItem.siteName == newItem.siteName && oldItem.entityType == newItem.entityType
    }
}
