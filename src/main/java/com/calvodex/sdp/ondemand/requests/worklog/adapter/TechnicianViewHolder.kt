/*
 * Holds a technician row's view binding together with the view model, from which
 * TechnicianListAdapter fetches the OAuth token for that row's photo request.
 */
package com.calvodex.sdp.ondemand.requests.worklog.adapter

import androidx.recyclerview.widget.RecyclerView

import com.calvodex.sdp.ondemand.databinding.ListItemTechnicianBinding
import com.calvodex.sdp.ondemand.requests.worklog.viewmodel.SelectTechnicianWorkLogViewModel

class TechnicianViewHolder(
    val binding: ListItemTechnicianBinding,
    val viewModel: SelectTechnicianWorkLogViewModel
) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        const val VIEW_TYPE = 0
    }
}
