/*
 * Shows checklist templates in a RecyclerView, one row per template with its name, description and
 * a selection checkbox. Lists arrive through ListAdapter's submitList and are compared with
 * diffCallBack. The adapter keeps no selection state of its own. Checkbox changes and row taps go
 * to the IChecklistTemplateInteraction passed in. Each bind resets the checkbox from
 * item.isSelected, so the owner has to submit updated items for a tick to survive recycling.
 */
package com.calvodex.sdp.ondemand.requests.checklist.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemChecklistTemplateBinding
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistResponse
import com.calvodex.sdp.ondemand.utils.withFallback

class ChecklistTemplateAdapter(
    private val interaction: IChecklistTemplateInteraction
) : ListAdapter<RequestChecklistResponse.Checklists, ChecklistTemplateAdapter.TemplateViewHolder>(
    diffCallBack
) {

    /**
     * Returns the row position as the id, so an id belongs to a slot in the list rather than to a
     * template.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.nameView.text = item.name
        // The description goes through withFallback, with the na string as the fallback value.
        holder.binding.descriptionView.text = item.description.withFallback(holder.itemView.context.getString(R.string.na))
        holder.binding.checkBox.isChecked = item.isSelected

        // A click has already toggled the checkbox, so isChecked reports the new state. Each
        // rebind replaces this listener, so it always captures the item now at this position.
        holder.binding.checkBox.setOnClickListener {
            holder.interaction.onTemplateSelectionChanged(item.id, holder.binding.checkBox.isChecked)
        }
        // A tap elsewhere on the row passes the whole template to onChecklistClicked and leaves
        // the selection unchanged.
        holder.itemView.setOnClickListener {
            holder.interaction.onChecklistClicked(item)
        }

        // Screen-reader descriptions put the name, and the same fallback-handled description, into
        // placeholder strings.
        holder.binding.nameView.contentDescription = holder.itemView.context.getString(R.string.ack_template_name_content_desc_ph, item.name)
        holder.binding.descriptionView.contentDescription = holder.itemView.context.getString(R.string.ack_template_description_content_desc_ph, item.description.withFallback(holder.itemView.context.getString(R.string.na)))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder =
        TemplateViewHolder(
            ListItemChecklistTemplateBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ),
            interaction
        )

    /**
     * Holds the row binding and the interaction the adapter was built with, which the click
     * listeners call.
     */
    inner class TemplateViewHolder(
        val binding: ListItemChecklistTemplateBinding,
        val interaction: IChecklistTemplateInteraction
    ) : RecyclerView.ViewHolder(binding.root)
}
