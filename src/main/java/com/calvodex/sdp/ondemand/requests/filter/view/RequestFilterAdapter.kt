/*
 * Shows a list of ViewFilters rows in a RecyclerView and marks the row whose id equals the
 * selectedId given at construction with a blue text color and a trailing check icon. Lists are
 * submitted through ListAdapter, which diffs them on a background thread using diffCallback. Each
 * view holder keeps the Interaction passed in, and each bound row forwards its click to it.
 */
@file:JvmName("RequestFilterAdapterExtensions")

package com.calvodex.sdp.ondemand.requests.filter.view

import android.content.Context
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemFilterBinding
import com.calvodex.sdp.ondemand.requests.filter.model.FilterListResponse.ViewFilters
import com.calvodex.sdp.ondemand.utils.getColorFromAttr

class RequestFilterAdapter(private val interaction: Interaction, private val selectedId: String?) :
    ListAdapter<ViewFilters, RequestFilterAdapter.FilterViewHolder>(
        AsyncDifferConfig.Builder(diffCallback).build()
    ) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {

        // Passing false leaves attaching the row to the RecyclerView itself.
        val binding = ListItemFilterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FilterViewHolder(binding, interaction)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val currentItem = getItem(position)
        val context: Context = holder.itemView.context
        currentItem?.let { item ->
            if(item.name.equals("trash", true))
                holder.binding.tvFilterName.text = when(item.module){
                    "request" -> context.getString(R.string.filter_trash_request)
                    "change" -> context.getString(R.string.filter_trash_change)
                    else -> item.name
                }
            else
                holder.binding.tvFilterName.text = item.name

            // Holders are recycled, so both branches set the color and the end drawable. Without
            // the else branch, a reused row would keep the highlight of the row it showed before.
            if (selectedId == item.id) {
                holder.binding.tvFilterName.setTextColor(
                    context.getColorFromAttr( R.attr.genericBlue)
                )
                holder.binding.tvFilterName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_check_blue,
                    0
                )
            } else {
                holder.binding.tvFilterName.setTextColor(
                    context.getColorFromAttr(
                        android.R.attr.textColorPrimary
                    )
                )
                holder.binding.tvFilterName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0
                )
            }
            // A click reports the item and highlights only this row at once. selectedId does not
            // change, so other rows keep their look, and a later rebind draws every row by the
            // original selectedId again.
            holder.itemView.setOnClickListener {
                holder.interaction.onFilterSelected(item)
                holder.binding.tvFilterName.setTextColor(
                    holder.itemView.context.getColorFromAttr(
                        R.attr.genericBlue
                    )
                )
                holder.binding.tvFilterName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_check_blue,
                    0
                )
            }
        }


    }

    interface Interaction {
        fun onFilterSelected(item: ViewFilters)
    }

    class FilterViewHolder(
        val binding: ListItemFilterBinding,
        val interaction: Interaction
    ) :
        RecyclerView.ViewHolder(binding.root) {
        companion object {
            const val DEFAULT_VIEW_TYPE = 0
        }
    }

}

// The filter row binding names its text view filterText.
private val ListItemFilterBinding.tvFilterName get() = filterText
