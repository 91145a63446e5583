/*
 * Builds the DiffUtil callback the picklist adapter uses to match rows and redraw changed ones.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.adapter.picklist

import androidx.recyclerview.widget.DiffUtil
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

fun <T : SDPObjectFaFr> getDiffCallBack(): DiffUtil.ItemCallback<T> {
    return object : DiffUtil.ItemCallback<T>() {
        override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
            // Rows match by id, so two items with null ids count as the same item.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
            return oldItem == newItem
        }

    }
}
