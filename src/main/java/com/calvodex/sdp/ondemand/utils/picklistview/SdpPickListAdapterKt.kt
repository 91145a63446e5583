/*
 * Shared diff rules for pick list adapters: two rows are the same item when their ids match, and
 * unchanged when the objects are equal.
 */
@file:JvmName("SdpPickListAdapterKt")

package com.calvodex.sdp.ondemand.utils.picklistview

import androidx.recyclerview.widget.DiffUtil
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

val diffCallback = object : DiffUtil.ItemCallback<SDPObjectFaFr>() {
    override fun areItemsTheSame(
        oldItem: SDPObjectFaFr,
        newItem: SDPObjectFaFr
    ) = oldItem.id == newItem.id

    override fun areContentsTheSame(
        oldItem: SDPObjectFaFr,
        newItem: SDPObjectFaFr
    ) = oldItem == newItem

}
