/*
 * Holds the selection row for plain pick-list items, which PickListAdapter gives view type 2.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.adapter.picklist

import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.databinding.ListItemSelectionBinding

class PickListViewHolder(val binding: ListItemSelectionBinding) : RecyclerView.ViewHolder(binding.rootLayout) {
    companion object {
        const val viewType = 2
    }
}
