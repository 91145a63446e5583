/*
 * Shows each checklist as a card with its name, description, verified progress and selection
 * outline, backed by a ListAdapter that diffs updates with diffCallback. Binding reads the
 * selection tracker, so tracker must be assigned before the first row is bound. Each row's click
 * goes to the interaction callback through a ClickDispatcher. Each view holder also supplies its
 * item details to the selection library via ChecklistItemDetails.
 */
package com.calvodex.sdp.ondemand.requests.checklist.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.view.ClickDispatcher
import com.calvodex.sdp.ondemand.databinding.ListItemRequestChecklistBinding
import com.calvodex.sdp.ondemand.requests.checklist.ChecklistWrapper
import com.calvodex.sdp.ondemand.utils.orDefault

private const val defaultValue = 0

class RequestChecklistAdapter(
    private val iChecklistInteractionCallback: IChecklistInteractionCallback
) : ListAdapter<ChecklistWrapper, RequestChecklistAdapter.RequestChecklistViewHolder>(diffCallback) {

    /**
     * Set from outside after the tracker is built; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tracker: SelectionTracker<String>

    /**
     * Ids equal positions, so a row's id changes whenever rows are inserted, removed or moved.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RequestChecklistViewHolder {
        val binding = ListItemRequestChecklistBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )

        return RequestChecklistViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RequestChecklistViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.apply {
            checklistName.text = item.checklist.name
            checklistDescription.text = item.checklist.description.orDefault(
                holder.itemView.context.getString(
                    R.string.button_no_description_checklist
                )
            )
            // Worked example: 3 verified and 5 unverified gives a total of 8 and a percent of
            // 37.5, shown as 37% in amber with "(3/8)". With a total of 0 the division yields NaN,
            // whose toInt() is 0, so the row shows 0% in red.
            val totalCount = item.summary.unverifiedCount + item.summary.verifiedCount
            val percent = item.summary.verifiedCount * 100f / totalCount
            // toInt() truncates, so 25.9 counts as 25 and is red; the three integer ranges cover 0
            // to 100 with no gap.
            if (percent.toInt() in 0..25) {
                progress.progressTintList = ColorStateList.valueOf(
                    holder.itemView.context.getColor(R.color.severity_red)
                )
                progressPercentage.setTextColor(
                    holder.itemView.context.getColor(R.color.severity_red)
                )
            } else if (percent.toInt() in 26..50) {
                progress.progressTintList = ColorStateList.valueOf(
                    holder.itemView.context.getColor(R.color.severity_amber)
                )
                progressPercentage.setTextColor(
                    holder.itemView.context.getColor(R.color.severity_amber)
                )
            } else if (percent.toInt() in 51..100) {
                progress.progressTintList = ColorStateList.valueOf(
                    holder.itemView.context.getColor(R.color.severity_green)
                )
                progressPercentage.setTextColor(
                    holder.itemView.context.getColor(R.color.severity_green)
                )
            }
            progressPercentage.text = "${percent.toInt()}%"
            verifiedCheckItems.text = "(${item.summary.verifiedCount}/$totalCount)"
            // The bar's max is the raw total rather than 100, so progress is the verified count
            // itself.
            progress.max = totalCount
            progress.progress = item.summary.verifiedCount

            // Selected rows get the highlight stroke and other rows get color int 0, which is
            // fully transparent, so a recycled view does not keep an old highlight.
            if (tracker.isSelected(item.checklistId)) {
                cardView.strokeColor = cardView.context.getColor(R.color.selected_item_stroke)
            } else {
                cardView.strokeColor = defaultValue
            }
            holder.itemView.isSelected = tracker.isSelected(item.checklistId)

            holder.itemView.setOnClickListener(
                ClickDispatcher(24, iChecklistInteractionCallback, item)
            )

            checklistName.contentDescription =
                holder.itemView.context.getString(R.string.item_checklist, item.checklist.name)
            checklistDescription.contentDescription =
                holder.itemView.context.getString(
                    R.string.accessibility_checklist_description,
                    item.checklist.description.orDefault(
                        holder.itemView.context.getString(R.string.checklist_no_description)
                    )
                )
        }
    }

    /**
     * This class is inner so that getItemDetails can pass the enclosing adapter, whose currentList
     * the details read.
     */
    inner class RequestChecklistViewHolder(val binding: ListItemRequestChecklistBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /** The selection key and position of this row, for the selection tracker. */
        fun getItemDetails(): ItemDetailsLookup.ItemDetails<String> =
            ChecklistItemDetails(this, this@RequestChecklistAdapter)
    }
}
