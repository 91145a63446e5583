/*
 * Shows a task's detail sections in a RecyclerView, one row per TaskDetailEntity in taskDetails.
 * getItemViewType picks a section layout for entities that have fields and an empty layout for the
 * rest. onCreateViewHolder inflates the matching binding, and onBindViewHolder sets the section
 * title and, for sections with fields, hands them to a nested child list owned by the holder.
 */
package com.calvodex.sdp.ondemand.task.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemEmptyPropertiesBinding
import com.calvodex.sdp.ondemand.databinding.ListItemPropertiesSectionBinding
import com.calvodex.sdp.ondemand.task.model.TaskDetailEntity

/**
 * taskDetails starts empty; TaskDetailActivity refills it on each successful load.
 */
class TaskDetailsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * A plain mutable list with no diffing: after replacing or editing it the caller must call a
     * notify method, or the rows fall out of step with getItemCount.
     */
    var taskDetails: ArrayList<TaskDetailEntity> = arrayListOf()
    override fun getItemViewType(position: Int): Int {
        // 1 marks a section with fields and 0 one without; onCreateViewHolder treats any value
        // other than 1 as empty.
        return if(taskDetails[position].fields.isNotEmpty()) 1 else 0
    }

    class TaskDetailParentViewHolder(val binding: ListItemPropertiesSectionBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Each holder creates its child adapter once and keeps it across rebinds; binding another
         * section just submits that section's fields to it.
         */
        val childAdapter =
            TaskDetailsChildAdapter(AsyncDifferConfig.Builder(childDiffCallback).build())
    }

    class TaskDetailEmptyFieldsViewHolder(val binding: ListItemEmptyPropertiesBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is TaskDetailParentViewHolder) {
            // A null displayName or the literal "-1" hides the whole title area; any other value,
            // including an empty string, is shown.
            if (taskDetails[holder.bindingAdapterPosition].displayName != null && taskDetails[holder.bindingAdapterPosition].displayName != "-1") {
                holder.binding.titleText.visibility = View.VISIBLE
                holder.binding.titleText.text = taskDetails[holder.bindingAdapterPosition].displayName
                holder.binding.contentLayout.visibility = View.VISIBLE
            } else {
                holder.binding.contentLayout.visibility = View.GONE
            }
            holder.binding.recyclerView.adapter = holder.childAdapter
            // The adapter and a new LinearLayoutManager are set on every bind, so the nested list
            // is ready even on a freshly recycled holder.
            holder.binding.recyclerView.layoutManager = LinearLayoutManager(holder.itemView.context)
            // submitList diffs against the previously submitted fields using childDiffCallback
            // before updating the nested list.
            holder.childAdapter.submitList(taskDetails[holder.bindingAdapterPosition].fields)
        }

        if (holder is TaskDetailEmptyFieldsViewHolder) {
            if (taskDetails[holder.bindingAdapterPosition].displayName != null && taskDetails[holder.bindingAdapterPosition].displayName != "-1") {
                holder.binding.titleText.visibility = View.VISIBLE
                holder.binding.titleText.text = taskDetails[holder.bindingAdapterPosition].displayName
                holder.binding.valueLayout.visibility = View.VISIBLE
            } else {
                holder.binding.valueLayout.visibility = View.GONE
            }
            // Sections without fields always show the same no-data text.
            holder.binding.emptyText.text =
                holder.itemView.context.getString(R.string.no_data_available)
        }
    }

    override fun getItemCount(): Int {
        return taskDetails.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            val b = ListItemPropertiesSectionBinding
                .inflate(
                    LayoutInflater.from(
                        parent.context
                    ),
                    parent,
                    false
                )
            TaskDetailParentViewHolder(b)
        } else {
            val b = ListItemEmptyPropertiesBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            TaskDetailEmptyFieldsViewHolder(b)
        }
    }
}
