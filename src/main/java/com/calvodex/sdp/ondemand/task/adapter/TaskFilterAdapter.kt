/*
 * Shows the task filter list and marks the filter whose id matches the task filter id saved in app
 * preferences, using the primary colour and a check icon. Lists are diffed by a ListAdapter built
 * with AsyncDifferConfig, which matches rows by id and then compares them by equality. Tapping a
 * row passes its filter to the Interaction given to the constructor, and each holder keeps that
 * Interaction.
 */
package com.calvodex.sdp.ondemand.task.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemFilterBinding
import com.calvodex.sdp.ondemand.requests.filter.model.FilterListResponse
import com.calvodex.sdp.ondemand.utils.getColorFromAttribute

class TaskFilterAdapter(private val interaction: Interaction) :
    ListAdapter<FilterListResponse.ViewFilters, TaskFilterAdapter.FilterViewHolder>(
        AsyncDifferConfig.Builder(
            diffCallback
        ).build()
    ) {

    /**
     * A single diff callback shared by every adapter instance.
     */
    companion object {
        private val diffCallback =
            object : DiffUtil.ItemCallback<FilterListResponse.ViewFilters>() {
                override fun areItemsTheSame(
                    oldItem: FilterListResponse.ViewFilters,
                    newItem: FilterListResponse.ViewFilters
                ): Boolean {
                    // The same id means the same filter row, so a renamed filter is updated in
                    // place instead of being removed and inserted.
                    return oldItem.id == newItem.id
                }

                override fun areContentsTheSame(
                    oldItem: FilterListResponse.ViewFilters,
                    newItem: FilterListResponse.ViewFilters
                ): Boolean {
                    // Relies on ViewFilters equality, so any field change rebinds the row.
                    return oldItem == newItem
                }

            }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself.
        val binding = ListItemFilterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FilterViewHolder(
            binding,
            interaction
        )
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        getItem(position)?.let { filter ->
            holder.binding.run {
                textViewFilterName.text = filter.name
                // The selected id comes from preferences, not from the item, so diffing cannot see
                // a selection change. Rows show a new selection only when they are bound again.
                val isCurrentFilter = AppDelegate.getAppPreferences().getTaskFilterId() ==
                        filter.id
                if (isCurrentFilter) {
                    textViewFilterName.setTextColor(
                        holder.itemView.context.getColorFromAttribute(
                            R.attr.colorPrimary
                        )
                    )
                    textViewFilterName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.ic_done_20dp,
                        0
                    )
                } else {
                    // Both style calls are needed in this branch because holders are reused.
                    // Without them, a row last bound as the current filter would keep its colour
                    // and check icon.
                    textViewFilterName.setTextColor(
                        holder.itemView.context.getColorFromAttribute(
                            android.R.attr.textColorPrimary
                        )
                    )
                    textViewFilterName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                }
            }
            // The listener is replaced on every bind, so it captures the filter now shown in this
            // row.
            holder.itemView.setOnClickListener { holder.interaction.onFilterSelected(filter) }
        }
    }

    class FilterViewHolder(
        val binding: ListItemFilterBinding,
        val interaction: Interaction,
    ) : RecyclerView.ViewHolder(binding.root) {
        companion object {
            const val VIEW_TYPE = 0
        }
    }

    /**
     * Called from the row click listener with the tapped filter.
     */
    interface Interaction {
        fun onFilterSelected(viewFilters: FilterListResponse.ViewFilters)
    }

}

// The filter row reads its only view, the filter name text, under this name.
private val ListItemFilterBinding.textViewFilterName get() = filterText
