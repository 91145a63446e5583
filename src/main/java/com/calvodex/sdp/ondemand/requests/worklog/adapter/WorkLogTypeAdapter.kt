/*
 * Shows a list of worklog types, each with its name and a check mark when its id matches the type
 * passed in as selected, and reports the tapped row's type to the listener. Lists are diffed with
 * the top-level diffCallback, so submitList rebinds only rows whose id or contents changed.
 */
package com.calvodex.sdp.ondemand.requests.worklog.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.calvodex.sdp.ondemand.databinding.ListItemWorklogTypeBinding
import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse

class WorkLogTypeAdapter(
    private val selectedType: WorklogResponse.Worklog.WorklogType?,
    private val listener: IonWorklogTypeClicked
) : ListAdapter<WorklogResponse.Worklog.WorklogType, WorkLogTypeAdapter.WorklogTypeViewHolder>(diffCallback) {

    override fun onBindViewHolder(holder: WorkLogTypeAdapter.WorklogTypeViewHolder, position: Int) {
        val worklogType = getItem(position)
        with(holder.binding) {
            tvName.text = worklogType.name
            ivSelected.isVisible = selectedType?.id == worklogType.id
            // The listener is set again on every bind, so a recycled holder reports the type it
            // currently shows.
            root.setOnClickListener {
                listener.onWorklogTypeClicked(worklogType)
            }
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): WorkLogTypeAdapter.WorklogTypeViewHolder {
        // attachToParent is false because RecyclerView adds the row view to the parent itself.
        val binding = ListItemWorklogTypeBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return WorklogTypeViewHolder(binding)
    }

    class WorklogTypeViewHolder(val binding: ListItemWorklogTypeBinding) :
        RecyclerView.ViewHolder(binding.root) {
        companion object {
            const val VIEW_TYPE = 0
        }
    }
}
