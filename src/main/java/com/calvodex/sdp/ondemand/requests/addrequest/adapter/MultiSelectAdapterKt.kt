/*
 * DiffUtil callback for MultiSelectAdapter. Rows count as the same item only when equal by ==, and
 * only such pairs reach the id comparison.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.adapter

import androidx.recyclerview.widget.DiffUtil
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

val diffCallback = object : DiffUtil.ItemCallback<SDPObjectFaFr>() {
    override fun areItemsTheSame(oldItem: SDPObjectFaFr, newItem: SDPObjectFaFr): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: SDPObjectFaFr, newItem: SDPObjectFaFr): Boolean {
        return oldItem.id == newItem.id
    }
}
