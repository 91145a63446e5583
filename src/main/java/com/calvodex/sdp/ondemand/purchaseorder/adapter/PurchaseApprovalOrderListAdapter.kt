/*
 * Shows the line items of a purchase order in a RecyclerView, using a ListAdapter whose DiffUtil
 * callback matches rows by item id. Each bind sets a type label and part number taken from the
 * product, service or "other" part, then the position number, amounts, tax, quantity, and the
 * optional GL code and cost-center rows. Descriptions longer than two laid-out lines are shortened
 * once the TextView has been measured, and a clickable expand link is added that opens a dialog
 * with the full text. The activity passed as clickListener serves as both the dialog's context and
 * the source of its button listener.
 */
package com.calvodex.sdp.ondemand.purchaseorder.adapter

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.approval.view.ApprovalDetailsActivity
import com.calvodex.sdp.ondemand.approval.view.ApprovalDetailsDialogClickListener
import com.calvodex.sdp.ondemand.databinding.ListItemPurchaseOrderItemsBinding
import com.calvodex.sdp.ondemand.purchaseorder.model.PurchaseOrderDetailsResponse

/**
 * showGlCode and showCostCenter fix row visibility for every item, and currencySymbol is passed as
 * the second format argument for each amount.
 */
class PurchaseApprovalOrderListAdapter(
    private val showGlCode: Boolean,
    private val showCostCenter: Boolean,
    private val currencySymbol: String,
    private val clickListener: ApprovalDetailsActivity
) : ListAdapter<PurchaseOrderDetailsResponse.PurchaseOrder.Item, RecyclerView.ViewHolder>(diffUtilCallBack) {

    companion object {

        /**
         * Rows count as the same item when their ids are equal, and they are rebound when equals
         * reports a change in content.
         */
        val diffUtilCallBack =
            object : DiffUtil.ItemCallback<PurchaseOrderDetailsResponse.PurchaseOrder.Item>() {
                override fun areItemsTheSame(
                    oldItem: PurchaseOrderDetailsResponse.PurchaseOrder.Item,
                    newItem: PurchaseOrderDetailsResponse.PurchaseOrder.Item
                ) =
                    oldItem.id == newItem.id

                override fun areContentsTheSame(
                    oldItem: PurchaseOrderDetailsResponse.PurchaseOrder.Item,
                    newItem: PurchaseOrderDetailsResponse.PurchaseOrder.Item
                ) =
                    oldItem == newItem
            }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the view to the parent itself.
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_purchase_order_items, parent, false)
        return OrderListViewHolder(ListItemPurchaseOrderItemsBinding.bind(itemView))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever creates OrderListViewHolder, so this branch handles every
        // row.
        when (holder) {
            is OrderListViewHolder -> {
                val currentOrderItem = getItem(position)
                holder.binding.apply {
                    val context = root.context
                    val product = currentOrderItem.product
                    val service = currentOrderItem.service
                    // Product takes precedence over service, and service over other; if an item
                    // has none of the three, this block leaves the type and part-number views
                    // unchanged.
                    if (product != null) {
                        tvITemType.text =
                            context.resources.getString(R.string.purchase_order_item_product_type, product.productType.name)

                        tvItemPartNo.text = product.partNo
                    } else if (service != null) {
                        tvITemType.text =
                            context.resources.getString(R.string.purchase_order_item_service_type, service.serviceType.name)
                        tvItemPartNo.text = service.partNo
                    } else if (currentOrderItem.other != null) {
                        tvITemType.text = context.resources.getString(R.string.other_string)
                        // An "other" item has no part number of its own, so the placeholder string
                        // is shown in its place.
                        val partNo = root.context.getString(R.string.no_glcode_items)
                        tvItemPartNo.text = partNo
                    }
                    // The position is shown 1-based: position 0 is displayed as "1.".
                    tvItemNumber.text = "${position + 1}" + "."
                    itemNameTv.text = currentOrderItem.name
                    tvItemtotal.text = context.getString(
                        R.string.purchase_order_item_currencyCode_value,
                        currentOrderItem.amount,
                        currencySymbol
                    )

                    val itemDescription = currentOrderItem.description

                    // A null or empty description hides the view and drops any click listener that
                    // remains from an earlier bind of this recycled view.
                    if (itemDescription.isNullOrEmpty()) {
                        tvPurchaseOrderItemDescription.visibility = View.GONE
                        tvPurchaseOrderItemDescription.setOnClickListener(null)
                    } else {
                        val itemName = currentOrderItem.name
                        tvPurchaseOrderItemDescription.visibility = View.VISIBLE
                        tvPurchaseOrderItemDescription.text = itemDescription
                        // The line count is known only after layout, so it is read just before
                        // drawing; the listener removes itself first so that it runs once per
                        // bind.
                        tvPurchaseOrderItemDescription.viewTreeObserver.addOnPreDrawListener(object :
                            ViewTreeObserver.OnPreDrawListener {
                            override fun onPreDraw(): Boolean {
                                tvPurchaseOrderItemDescription.viewTreeObserver.removeOnPreDrawListener(this)
                                val layout = tvPurchaseOrderItemDescription.layout
                                // If the view has no layout yet, the full description stays as
                                // already set.
                                layout?.let {
                                    val lineCount = layout.lineCount
                                    // Longer descriptions are cut to the first two lines with a clickable expand link
                                    if (lineCount > 2) {
                                        val return_description =
                                            holder.itemView.context.getString(R.string.asset_return_item_list_item_return_description)
                                        val expand =
                                            holder.itemView.context.getString(R.string.asset_return_item_list_item_return_expand)

                                        // This is the character offset just after the second
                                        // visual line; for example, if the first two lines hold 80
                                        // characters, end is 80 and those 80 characters, with
                                        // trailing whitespace trimmed, are kept.
                                        val end = layout.getLineEnd(1)

                                        val text =
                                            "$return_description: ${itemDescription.subSequence(
                                                0,
                                                end
                                            ).trimEnd()}... $expand"

                                        val ss = SpannableStringBuilder(text)
                                        // The span covers exactly the trailing expand word; for
                                        // example, with a 100-character text and a 6-character
                                        // expand string, it spans offsets 94 to 100.
                                        ss.setSpan(
                                            object : ClickableSpan() {
                                                override fun onClick(widget: View) {
                                                    val title = context.resources.getString(
                                                        R.string.purchase_order_item_description_dialog_title,
                                                        itemName
                                                    )
                                                    // The dialog shows the full description, not the
                                                    // shortened text, and is themed with the activity as
                                                    // its context.
                                                    MaterialAlertDialogBuilder(clickListener, R.style.AlertDialogTheme)
                                                        .setTitle(title)
                                                        .setMessage(itemDescription)
                                                        .setPositiveButton(
                                                            R.string.done,
                                                            ApprovalDetailsDialogClickListener(
                                                                clickListener
                                                            )
                                                        )
                                                        .create()
                                                        .show()
                                                }

                                                // The link keeps its span colour but is drawn
                                                // without an underline.
                                                override fun updateDrawState(ds: TextPaint) {
                                                    super.updateDrawState(ds)
                                                    ds.isUnderlineText = false
                                                }
                                            },
                                            ss.length - expand.length,
                                            ss.length,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )

                                        tvPurchaseOrderItemDescription.text = ss

                                        // Without LinkMovementMethod, the ClickableSpan would not
                                        // receive taps.
                                        tvPurchaseOrderItemDescription.movementMethod =
                                            LinkMovementMethod.getInstance()
                                    }
                                }
                                return true
                            }

                        })
                    }

            // The same currency format string is reused with "%" as the symbol, so the tax rate is
            // shown as a percentage.
            tvItemTaxAmount.text = context.getString(R.string.purchase_order_item_currencyCode_value, currentOrderItem.taxRate, "%")
            // Visibility is set on every bind because views are recycled between items.
            layPurchaseOrderGlCode.isVisible = showGlCode
            layPurchaseOrderCostCenter.isVisible = showCostCenter
            if (showGlCode) {
                // A null or empty GL code name falls back to the placeholder string.
                tvItemGlCodeValue.text =
                    if (currentOrderItem.glCode?.name.isNullOrEmpty().not()) currentOrderItem.glCode?.name else root.context.getString(R.string.no_glcode_items)
            }
            if (showCostCenter) {
                // A null or empty cost-center name gets the same placeholder as a missing GL code.
                tvItemCostCenterValue.text =
                    if (currentOrderItem.costCenter?.name.isNullOrEmpty()) {
                        root.context.getString(R.string.no_glcode_items)
                    } else {
                        currentOrderItem.costCenter?.name
                    }
            }
            tvItemQuantity.text = currentOrderItem.orderedQuantity
            // The unit price uses the same format string and currency symbol as the row total.
            tvItemAmount.text = context.resources.getString(
                R.string.purchase_order_item_currencyCode_value,
                currentOrderItem.price,
                currencySymbol
            )
        }
            }
        }
    }

    /**
     * Holds the generated binding so that onBindViewHolder can reach the row's views directly.
     */
    inner class OrderListViewHolder(val binding: ListItemPurchaseOrderItemsBinding) :
        RecyclerView.ViewHolder(binding.root)

}
