/*
 * Holds the selection row for reference entities and items under a ref_ tag, which PickListAdapter
 * gives view type 3.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.adapter.picklist

import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.databinding.ListItemSelectionBinding

class UdfReferenceEntityViewHolder(val binding: ListItemSelectionBinding) : RecyclerView.ViewHolder(binding.rootLayout) {
    companion object {
        const val viewType = 3
    }
}
