/*
 * Holds one DiffUtil callback shared by every adapter that uses it, matching items by equals and
 * contents by id.
 */
@file:JvmName("ServiceApproverMultiSelectAdapterKt")

package com.calvodex.sdp.ondemand.requests.addrequest.adapter

import androidx.recyclerview.widget.DiffUtil
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

val diffCallBack = object : DiffUtil.ItemCallback<SDPObjectFaFr>() {
    override fun areItemsTheSame(oldItem: SDPObjectFaFr, newItem: SDPObjectFaFr): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(
        oldItem: SDPObjectFaFr,
        newItem: SDPObjectFaFr
    ): Boolean {
        // Reached only for pairs that areItemsTheSame accepted, and an id match then reports the
        // contents unchanged.
        return oldItem.id == newItem.id
    }
}
