/*
 * Supplies the DiffUtil callback that RequestTagsAdapter passes to ListAdapter to decide which tag
 * rows changed.
 */
package com.calvodex.sdp.ondemand.requests.details

import androidx.recyclerview.widget.DiffUtil
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

val diffCallback = object : DiffUtil.ItemCallback<SDPObjectFaFr>() {
    override fun areItemsTheSame(
        oldItem: SDPObjectFaFr,
        newItem: SDPObjectFaFr,
    ): Boolean {
        // Identity uses equals, so for data-class items such as Tag, two rows count as the same
        // item only when every field matches.
        return oldItem == newItem
    }

    override fun areContentsTheSame(
        oldItem: SDPObjectFaFr,
        newItem: SDPObjectFaFr,
    ): Boolean {
        // Contents are compared by id alone.
        return oldItem.id == newItem.id
    }
}
