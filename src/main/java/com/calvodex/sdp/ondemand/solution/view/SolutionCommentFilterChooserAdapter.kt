/*
 * Lists the filter labels from items in a RecyclerView and marks the row at selectedPosition with
 * the theme's primary color and a trailing checkmark. Each row's click is handed to a
 * FilterOrTaskFieldClickListener built from this adapter and the row's position.
 */
package com.calvodex.sdp.ondemand.solution.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemFilterBinding
import com.calvodex.sdp.ondemand.utils.getThemeColor

class SolutionCommentFilterChooserAdapter(
    val clickListener: SolutionCommentFilterChooserFragment,
    val items:Array<String>,
    private val selectedPosition:Int
):RecyclerView.Adapter<SolutionCommentFilterChooserAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater=LayoutInflater.from(parent.context)
        val binding=ListItemFilterBinding.inflate(inflater,parent,false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context=holder.itemView.context
        val binding=holder.binding
        binding.filterLabel.text=items[position]

        // Views are recycled, so the else branch must clear the checkmark. It also restores the
        // label's original text colors, so a recycled view does not keep the primary color.
        if (position==selectedPosition){
            binding.filterLabel.setTextColor(context.getThemeColor(R.attr.colorPrimary))
            binding.filterLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_checkmark_set, 0)
        }else{
            binding.filterLabel.setTextColor(holder.defaultTextColors)
            binding.filterLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }

        // The listener is rebuilt on every bind, so a recycled view always reports its current
        // position.
        holder.itemView.setOnClickListener(FilterOrTaskFieldClickListener(this, position, 0))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class ViewHolder(val binding:ListItemFilterBinding): RecyclerView.ViewHolder(binding.root) {
        /**
         * This is read right after inflation, before any bind recolors the label, so it holds the
         * layout's own colors that the unselected branch puts back.
         */
        val defaultTextColors = binding.filterLabel.textColors
    }

    interface FilterItemClickListener
}
