/*
 * Shows a list of SDPObjectFaFr tags in a RecyclerView, using one of two row layouts for each
 * item. getItemViewType picks the type from the item's id, and onCreateViewHolder inflates the
 * matching binding for that type. onBindViewHolder fills in the row text and sends any row click
 * to onTagClick on the AssociateRequestTagsBottomSheet passed to the constructor. ListAdapter
 * applies list updates using the shared diffCallback.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.databinding.ListItemAddNewTagBinding
import com.calvodex.sdp.ondemand.databinding.ListItemSelectionBinding
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

class RequestTagsAdapter(val onTagCLickListener: AssociateRequestTagsBottomSheet) :
    ListAdapter<SDPObjectFaFr, RecyclerView.ViewHolder>(diffCallback) {

    interface OnTagCLickListener {
        fun onTagClick(tag: SDPObjectFaFr)
    }

    // Items without an id represent the "create new tag" entry.
    override fun getItemViewType(position: Int): Int {
        if (currentList[position].id == null) {
            // The number 1 must match the branch in onCreateViewHolder that inflates
            // ListItemAddNewTagBinding; changing either number alone gives rows the wrong layout.
            return 1
        }
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val currentItem = getItem(position)
        when (holder) {
            is ViewHolder -> {
                val binding = holder.binding
                binding.labelText.text = currentItem.name
                // The selection layout has an icon, and it is hidden for every ordinary tag row.
                binding.iconImage.visibility = View.GONE
            }
            is CreateNewTagViewHolder -> {
                val binding = holder.binding
                binding.addNewTagText.text = currentItem.name
            }
        }
        // The click listener captures the item at bind time for both row types, so a recycled
        // holder reports its newly bound item.
        holder.itemView.setOnClickListener {
            onTagCLickListener.onTagClick(currentItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1 -> {
                val binding =
                    ListItemAddNewTagBinding.inflate(
                        inflater,
                        parent,
                        false
                    )
                CreateNewTagViewHolder(binding)
            }
            else -> {
                val binding = ListItemSelectionBinding.inflate(inflater, parent, false)
                ViewHolder(binding)
            }
        }
    }

    class ViewHolder(val binding: ListItemSelectionBinding) :
        RecyclerView.ViewHolder(binding.root)

    class CreateNewTagViewHolder(val binding: ListItemAddNewTagBinding) :
        RecyclerView.ViewHolder(binding.root)
}
