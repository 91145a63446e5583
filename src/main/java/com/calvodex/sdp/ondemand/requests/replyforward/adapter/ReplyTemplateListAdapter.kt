/*
 * Lists reply templates as selectable rows, with a check icon on the row whose id equals the id
 * given at construction. Items arrive through ListAdapter's submitList and are diffed with
 * DiffUtil off the main thread, as set up by AsyncDifferConfig. Tapping a row passes that template
 * to the bottom sheet's onReplyTemplateSelected.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.databinding.ListItemSelectionBinding
import com.calvodex.sdp.ondemand.requests.replyforward.model.ReplyTemplateResponse
import com.calvodex.sdp.ondemand.requests.replyforward.view.ReplyTemplateBottomSheet

class ReplyTemplateListAdapter(
    private val selectedTemplateId: String,
    private val replyTemplateListInteraction: ReplyTemplateBottomSheet
) : ListAdapter<ReplyTemplateResponse.ReplyTemplate, ReplyTemplateListAdapter.ReplyTemplateViewHolder>(
    AsyncDifferConfig.Builder(object :
        DiffUtil.ItemCallback<ReplyTemplateResponse.ReplyTemplate>() {
        /**
         * Identity is the id alone, so a template whose name changes keeps its row and is only
         * rebound.
         */
        override fun areItemsTheSame(
            oldItem: ReplyTemplateResponse.ReplyTemplate,
            newItem: ReplyTemplateResponse.ReplyTemplate
        ): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: ReplyTemplateResponse.ReplyTemplate,
            newItem: ReplyTemplateResponse.ReplyTemplate
        ): Boolean {
            // Content equality uses equals, so a difference in any compared field rebinds that
            // row.
            return oldItem == newItem
        }
    }).build()
) {

    class ReplyTemplateViewHolder(val binding: ListItemSelectionBinding) :
        RecyclerView.ViewHolder(binding.root) {
        companion object {
            const val viewType = 0
        }
    }

    override fun onBindViewHolder(holder: ReplyTemplateViewHolder, position: Int) {
        val currentPosition = holder.bindingAdapterPosition
        val item = getItem(currentPosition)

        item?.let {
            holder.binding.apply {
                labelText.text = item.name
                // selectedTemplateId is a fixed constructor value, so moving the check to another
                // template takes a new adapter.
                iconImage.visibility = if (item.id == selectedTemplateId) View.VISIBLE else View.GONE

                rootLayout.setOnClickListener {
                    replyTemplateListInteraction.onReplyTemplateSelected(item)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReplyTemplateViewHolder {
        // attachToParent is false because RecyclerView adds the row view itself.
        val binding = ListItemSelectionBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )

        return ReplyTemplateViewHolder(binding)
    }
}
