package com.calvodex.sdp.ondemand.requests.addrequest.adapter

import androidx.recyclerview.widget.DiffUtil
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

/**
 * Builds a new DiffUtil callback on each call, matching items by equals and contents by id.
 */
fun getDiffCallBack(): DiffUtil.ItemCallback<SDPObjectFaFr> =
    object : DiffUtil.ItemCallback<SDPObjectFaFr>() {
        override fun areItemsTheSame(oldItem: SDPObjectFaFr, newItem: SDPObjectFaFr): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: SDPObjectFaFr, newItem: SDPObjectFaFr): Boolean {
            // DiffUtil asks this only for pairs already accepted as the same item, so any such
            // pair that shares an id produces no change update.
            return oldItem.id == newItem.id
        }
    }
