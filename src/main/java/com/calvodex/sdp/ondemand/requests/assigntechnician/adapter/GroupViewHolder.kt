/*
 * Holds the inflated selection-row binding, so GroupListAdapter can set the row's label and icon
 * directly.
 */
package com.calvodex.sdp.ondemand.requests.assigntechnician.adapter

import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.databinding.ListItemSelectionBinding

class GroupViewHolder(
    val binding: ListItemSelectionBinding,
) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        private const val defaultViewType = 0
    }
}
