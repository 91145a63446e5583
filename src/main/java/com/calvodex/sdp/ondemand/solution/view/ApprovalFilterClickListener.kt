/*
 * Turns a click on a filter row into a numeric approval type and the row's label. The row's shown
 * text is matched against each localized approval name and mapped to that enum constant's ordinal,
 * and the pair goes to the adapter's item-click callback.
 */
package com.calvodex.sdp.ondemand.solution.view

import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.approval.model.ApprovalType
import com.calvodex.sdp.ondemand.databinding.ListItemFilterBinding

class ApprovalFilterClickListener(
    val binding: ListItemFilterBinding,
    val viewHolder: FilterChooserBottomSheet.RecyclerViewAdapter.ViewHolder,
    val adapter: FilterChooserBottomSheet.RecyclerViewAdapter
) :View.OnClickListener{

    override fun onClick(v: View) {
        val itemName=binding.filterLabel.text
        val type: Int
        if (itemName == viewHolder.itemView.context.getString(R.string.all_approvals) ) {
            type = ApprovalType.ALL_APPROVAL.ordinal
        } else if (itemName == viewHolder.itemView.context.getString(R.string.request_approval) ) {
            type = ApprovalType.REQUEST_APPROVAL.ordinal
        }
        else if (itemName == viewHolder.itemView.context.getString(R.string.change_approval)) {
            type = ApprovalType.CHANGE_APPROVAL.ordinal
        }
        else if (itemName == viewHolder.itemView.context.getString(R.string.release_approval) ) {
            type = ApprovalType.RELEASE_APPROVAL.ordinal
        }
        else if (itemName == viewHolder.itemView.context.getString(R.string.purchase_approval) ) {
            type = ApprovalType.PURCHASE_ORDER_APPROVAL.ordinal
        }
        else{
            // Text that matches none of the five names falls back to the row's adapter position,
            // so such rows report their index rather than an enum ordinal.
            type = viewHolder.bindingAdapterPosition
        }
        // Nothing is sent when the adapter has no callback set, and the label is passed as a
        // String.
        adapter.onItemClickListener?.invoke(type, itemName.toString())
    }
}
