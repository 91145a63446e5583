/*
 * Tells DiffUtil when two chooser options are the same entry and when that entry's contents
 * changed.
 */
package com.calvodex.sdp.ondemand.asset.adapter

import androidx.recyclerview.widget.DiffUtil
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

internal val fieldOptionDiffCallback = object : DiffUtil.ItemCallback<SDPObjectFaFr>() {
    override fun areContentsTheSame(
        oldItem: SDPObjectFaFr,
        newItem: SDPObjectFaFr
    ): Boolean = oldItem == newItem

    // Identity is id plus name, matching the selection check in the chooser adapter.
    override fun areItemsTheSame(
        oldItem: SDPObjectFaFr,
        newItem: SDPObjectFaFr
    ): Boolean = oldItem.id == newItem.id && oldItem.name == newItem.name
}
