/*
 * Binds each change record to a list row: an emergency or regular icon beside the ID, a priority
 * label with a tinted square, title, owner, stage, workflow and status text, and a freeze
 * indicator with a tooltip. The same bind sets accessibility descriptions for those fields and
 * sends row clicks, with the bound change, to the listener. As a ListAdapter it receives whole
 * lists through submitList. The file-level diff callback then decides which rows move or rebind,
 * matching by id first and then by equality.
 */
package com.calvodex.sdp.ondemand.change.listing.view

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.TooltipCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse.Change
import com.calvodex.sdp.ondemand.databinding.ListItemChangeBinding

/**
 * Every bound row calls the one listener given at construction.
 */
class ChangeListAdapter(
    val onItemClickListener: OnItemClickListener
) : ListAdapter<Change, ChangeListAdapter.ViewHolder>(diffCallback) {

    interface OnItemClickListener {
        fun onItemClick(change: Change)
    }

    /** Rows loaded so far; the next page starts at the row after it. */
    val currentPageNo: Int
        get() = itemCount

    inner class ViewHolder(val binding: ListItemChangeBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ListItemChangeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // A null item returns early, so the recycled row keeps whatever it showed before.
        val item = getItem(position) ?: return
        val binding = holder.binding
        // Despite its name, this holds the row's root view; strings come from its context, and the
        // row click listener is set on it.
        val context = holder.itemView
        val noneText = context.context.getString(R.string.str_none)

        // Emergency or regular change icon
        val priorityIcon = if (item.isEmergency) {
            R.drawable.ic_emergency_change_icon
        } else {
            R.drawable.ic_regular_change_icon
        }
        binding.tvChangeId.setCompoundDrawablesWithIntrinsicBounds(priorityIcon, 0, 0, 0)

        val displayId = item.displayId.value
        binding.tvChangeId.text = displayId

        // Priority Icon
        val priorityName = item.priority?.name ?: context.context.getString(R.string.str_no_priority)
        binding.tvChangePriority.text = priorityName
        // The size comes from an integer resource, so the square is that many pixels on each side.
        val iconSize = context.context.resources.getInteger(R.integer.priority_indicator_size)
        // A null or blank priority color falls back to a fixed grey. Any other value must be in a
        // format Color.parseColor accepts, such as "#FF0000", or parsing throws.
        val priorityColorCode = item.priority?.color.takeUnless { it.isNullOrBlank() } ?: "#CBCBCB"
        // mutate() gives this drawable its own state before tinting. The relative setter places it
        // on the start side, which is the right side in right-to-left layouts.
        val priorityIconDrawable = GradientDrawable().apply {
            setSize(iconSize, iconSize)
            shape = GradientDrawable.RECTANGLE
        }.mutate().also { it.setTint(Color.parseColor(priorityColorCode)) }
        binding.tvChangePriority.setCompoundDrawablesRelativeWithIntrinsicBounds(priorityIconDrawable, null, null, null)

        // Text Fields
        val title = item.title
        val owner = item.changeOwner?.name ?: noneText
        val stage = item.stage?.name ?: noneText
        binding.tvChangeTitle.text = title
        binding.tvChangeOwner.text = owner
        binding.tvChangeStage.text = stage

        val project = item.workflow?.name ?: noneText
        binding.tvChangeWorkflow.text = project

        // Status
        binding.tvChangeStatus.text = item.status?.name ?: noneText

        // Freeze info
        binding.ivChangeFreezeIndicator.visibility = if (!item.isFreezed && !item.isFreezeConflicted) View.GONE else View.VISIBLE
        // Visibility is reset on every bind because rows are recycled. When a change is both
        // frozen and conflicted, the frozen icon and tooltip win.
        if (binding.ivChangeFreezeIndicator.visibility == View.VISIBLE) {
            val resources = binding.root.context.resources
            if (item.isFreezed) {
                TooltipCompat.setTooltipText(binding.ivChangeFreezeIndicator, resources.getString(R.string.str_change_freezed))
                binding.ivChangeFreezeIndicator.setImageResource(R.drawable.ic_regular_change_freeze_icon)
            } else if (item.isFreezeConflicted) {
                TooltipCompat.setTooltipText(binding.ivChangeFreezeIndicator, resources.getString(R.string.str_freeze_conflicted))
                binding.ivChangeFreezeIndicator.setImageResource(R.drawable.ic_freeze_conflict)
            }
            // A tap triggers a long click, so the tooltip set above appears without holding the
            // icon.
            binding.ivChangeFreezeIndicator.setOnClickListener { binding.ivChangeFreezeIndicator.performLongClick() }
        }

        // Values used for the accessibility descriptions
        val addressedTo = item.changeOwner?.name ?: noneText
        // Uses the same no-priority fallback as the visible label, so the spoken and shown
        // priority match.
        val typeName = item.priority?.name ?: context.context.getString(R.string.str_no_priority)

        // Content descriptions for accessibility
        binding.tvChangeId.contentDescription = if (item.isEmergency) {
            context.context.getString(R.string.str_emergency_change_with_id, displayId)
        } else {
            context.context.getString(R.string.str_regular_change_with_id, displayId)
        }

        binding.tvChangeTitle.contentDescription = context.context.getString(R.string.str_change_title_text, title)
        binding.tvChangeOwner.contentDescription = context.context.getString(R.string.str_change_owner_text, addressedTo)
        binding.tvChangePriority.contentDescription = context.context.getString(R.string.str_priority_labeled_text, typeName)
        binding.tvChangeStage.contentDescription = context.context.getString(R.string.str_status_labeled_text, stage)

        if (item.isFreezed) {
            binding.ivChangeFreezeIndicator.contentDescription = context.context.getString(R.string.str_freezed_tooltip)
        } else if (item.isFreezeConflicted) {
            binding.ivChangeFreezeIndicator.contentDescription = context.context.getString(R.string.str_freeze_is_conflicted)
        }

        // Adds onClickListener to each item and passes the item to the listener
        context.setOnClickListener { onItemClickListener.onItemClick(item) }
    }
}

/**
 * Rows are matched by id, so an edited change rebinds in place instead of being removed and
 * re-added. areContentsTheSame relies on the Change type's equals.
 */
private val diffCallback = object : DiffUtil.ItemCallback<Change>() {
    override fun areItemsTheSame(oldItem: Change, newItem: Change): Boolean = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: Change, newItem: Change): Boolean = oldItem == newItem
}
