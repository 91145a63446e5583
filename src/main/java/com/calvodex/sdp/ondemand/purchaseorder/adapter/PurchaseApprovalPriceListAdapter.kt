/*
 * Shows a purchase-approval price breakdown in a RecyclerView, where each
 * ApprovalPropertiesListItem becomes either a label/value row or a dotted separator line.
 * ListAdapter compares each submitted list with the previous one using the callback passed to the
 * constructor, such as the shared diffUtilCallBack. After that, getItemViewType chooses the row
 * kind from the item's title, onCreateViewHolder inflates the matching binding, and
 * onBindViewHolder fills the price rows.
 */
package com.calvodex.sdp.ondemand.purchaseorder.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.calvodex.sdp.ondemand.databinding.ListItemPurchaseOrderDottedSeapratorBinding
import com.calvodex.sdp.ondemand.databinding.ListItemPurchaseOrderPriceItemBinding
import com.calvodex.sdp.ondemand.utils.ApprovalProperties

class PurchaseApprovalPriceListAdapter(
    callback: DiffUtil.ItemCallback<ApprovalProperties.ApprovalPropertiesListItem>
) :
    ListAdapter<ApprovalProperties.ApprovalPropertiesListItem, RecyclerView.ViewHolder>(
        callback
    ) {

    /**
     * View-type codes that getItemViewType returns and onCreateViewHolder switches on, so the two
     * must stay distinct.
     */
    object TypeConstant {
        const val PRICE_LIST = 0
        const val DOTTED_SEPARATOR = 1
    }

    companion object {
        /**
         * Shared callback for the constructor: rows are first matched by fieldKey, then compared
         * whole to decide whether a matched row needs rebinding.
         */
        val diffUtilCallBack =
            object : DiffUtil.ItemCallback<ApprovalProperties.ApprovalPropertiesListItem>() {
                override fun areItemsTheSame(
                    oldItem: ApprovalProperties.ApprovalPropertiesListItem,
                    newItem: ApprovalProperties.ApprovalPropertiesListItem
                ): Boolean {
                    // If two items in one list share a fieldKey, the diff treats them as the same
                    // row.
                    return oldItem.fieldKey == newItem.fieldKey
                }

                override fun areContentsTheSame(
                    oldItem: ApprovalProperties.ApprovalPropertiesListItem,
                    newItem: ApprovalProperties.ApprovalPropertiesListItem
                ): Boolean {
                    // A false result makes ListAdapter rebind the row in place rather than treat
                    // it as a removal and insertion.
                    return oldItem == newItem
                }

            }
    }

    inner class PriceListViewHolder(val binding: ListItemPurchaseOrderPriceItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class DottedSeparatorViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        /**
         * An unknown viewType falls back to a price row, so this always returns a holder.
         */
        when (viewType) {
            TypeConstant.PRICE_LIST -> return PriceListViewHolder(
                ListItemPurchaseOrderPriceItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
            TypeConstant.DOTTED_SEPARATOR -> {
                return DottedSeparatorViewHolder(
                    ListItemPurchaseOrderDottedSeapratorBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ).root
                )
            }
            else ->
                return PriceListViewHolder(
                    ListItemPurchaseOrderPriceItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Separator rows are recognised only by this exact title text, not by fieldKey, so any
        // other title, even one differing only in case, becomes a price row.
        if (getItem(position).title == "dotted separator") return TypeConstant.DOTTED_SEPARATOR
        return TypeConstant.PRICE_LIST
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Separator holders have nothing to bind, so only price rows are filled.
        if (holder is PriceListViewHolder) {
            val currentItem = getItem(position)
            val isTotalPriceKey: Boolean = currentItem.fieldKey == "total_price"
            // Both branches set the typeface because holders are recycled: without the NORMAL
            // branch, a row that reuses a view from a bold total row would stay bold. For example,
            // a fieldKey of "sub_total" bolds both label and value, while any other key outside
            // the three listed ones shows them in the normal style.
            when (isTotalPriceKey || currentItem.fieldKey == "sub_total" || currentItem.fieldKey == "net_total") {
                true -> {
                    holder.binding.labelText.setTypeface(null, Typeface.BOLD)
                    holder.binding.valueText.setTypeface(null, Typeface.BOLD)
                }
                else -> {
                    holder.binding.labelText.setTypeface(null, Typeface.NORMAL)
                    holder.binding.valueText.setTypeface(null, Typeface.NORMAL)
                }
            }
            holder.binding.labelText.text = currentItem.title
            holder.binding.valueText.text = currentItem.value
        }
    }

}
