/*
 * Renders an approval's details as a vertical list of sections, where each ApprovalProperties row
 * picks one of five layouts from its sectionName. getItemViewType maps the name to a numeric type,
 * onCreateViewHolder inflates the matching binding into a holder class, and onBindViewHolder fills
 * that holder by checking its class. Bill sections and plain sections build fresh nested adapters
 * on every bind. Single-child sections collapse long values to five lines, and a clickable "view
 * more" / "view less" link swaps between the cut and full text.
 */
package com.calvodex.sdp.ondemand.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.approval.view.ApprovalDetailsActivity
import com.calvodex.sdp.ondemand.databinding.ListItemPropertiesAddressBinding
import com.calvodex.sdp.ondemand.databinding.ListItemPropertiesSectionBillBinding
import com.calvodex.sdp.ondemand.databinding.ListItemPropertiesSectionBinding
import com.calvodex.sdp.ondemand.databinding.ListItemPropertiesSectionItemBinding
import com.calvodex.sdp.ondemand.databinding.ListItemPropertiesSectionProfileBinding
import com.calvodex.sdp.ondemand.purchaseorder.adapter.PurchaseApprovalOrderListAdapter
import com.calvodex.sdp.ondemand.purchaseorder.adapter.PurchaseApprovalPriceListAdapter

/**
 * The activity is kept only so it can be handed to PurchaseApprovalOrderListAdapter when a bill
 * section is bound; no other holder uses it.
 */
class ApprovalPropertiesAdapter(
    private val clickListener: ApprovalDetailsActivity
) : ListAdapter<ApprovalProperties, RecyclerView.ViewHolder>(diffCallback) {

    companion object {
        /**
         * Rows count as the same item when their items lists are equal, so two rows whose items
         * are both null match each other. DiffUtil then calls equals on the whole row to decide
         * whether that row must be rebound.
         */
        val diffCallback = object : DiffUtil.ItemCallback<ApprovalProperties>() {
            override fun areItemsTheSame(oldItem: ApprovalProperties, newItem: ApprovalProperties): Boolean {
                return oldItem.items == newItem.items
            }

            override fun areContentsTheSame(oldItem: ApprovalProperties, newItem: ApprovalProperties): Boolean {
                return oldItem == newItem
            }
        }
    }

    /**
     * The numbers returned here must match the branches in onCreateViewHolder. A null or unlisted
     * sectionName falls to 0, the generic section layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position).sectionName) {
            "sdp_section_single_child" -> 3
            "sdp_purchase_organization_details" -> 4
            "sdp_purchase_billing_shipping_address" -> 1
            "sdp_purchase_order_details" -> 2
            else -> 0
        }
    }

    /**
     * Any view type without its own branch, including 0, inflates the generic section layout, so
     * every type still gets a holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        when (viewType) {
            1 -> {
                val binding = ListItemPropertiesAddressBinding.inflate(layoutInflater, parent, false)
                return ApprovalPropertiesAddressViewHolder(binding)
            }
            2 -> {
                val binding = ListItemPropertiesSectionBillBinding.inflate(layoutInflater, parent, false)
                return ApprovalPropertiesBillViewHolder(binding)
            }
            3 -> {
                val binding = ListItemPropertiesSectionItemBinding.inflate(layoutInflater, parent, false)
                return ApprovalPropertiesSectionItemViewHolder(binding)
            }
            4 -> {
                val binding = ListItemPropertiesSectionProfileBinding.inflate(layoutInflater, parent, false)
                return ApprovalPropertiesSectionProfileViewHolder(binding)
            }
            else -> {
                val binding = ListItemPropertiesSectionBinding.inflate(layoutInflater, parent, false)
                return ApprovalPropertiesSectionViewHolder(binding)
            }
        }
    }

    /**
     * Dispatch goes by holder class rather than viewType. This works because each holder class is
     * created for exactly one view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ApprovalPropertiesSectionViewHolder -> {
                val listItem = getItem(position)
                holder.binding.run {
                    // The title shows only when sectionName has text. It displays the raw
                    // sectionName.
                    titleText.visibility =
                        if (!listItem.sectionName.isNullOrEmpty()) View.VISIBLE else View.GONE
                    titleText.text = listItem.sectionName
                    // A new layout manager and child adapter are made on every bind, so a recycled
                    // holder never keeps the previous row's children. fields must be non-null
                    // here, because the !! throws otherwise.
                    val layoutManager = LinearLayoutManager(holder.itemView.context)
                    recyclerView.run {
                        this.layoutManager = layoutManager
                        adapter = ApprovalPropertiesChildAdapter(ArrayList<Any>(listItem.fields!!))
                    }
                }
            }
            is ApprovalPropertiesAddressViewHolder -> {
                val listItem = getItem(position)
                val items = listItem.fields
                holder.binding.run {
                    // The first field's value is the label, with the hyphen string passed to
                    // fallbackNA as its fallback. A null fields list also reaches that fallback
                    // through the safe calls.
                    labelText.text = items?.get(0)?.value.fallbackNA(holder.itemView.context.getString(R.string.sdp_payments_hyphenn))
                    // The second line appears only when there are exactly two fields. For example,
                    // one field or three fields both hide addressText.
                    if (items != null && items.size == 2) {
                        addressText.visibility = View.VISIBLE
                        addressText.text = items[1].value.fallbackNA(holder.itemView.context.getString(R.string.def_value_na))
                    } else {
                        addressText.visibility = View.GONE
                    }
                }
            }
            is ApprovalPropertiesBillViewHolder -> {
                val listItem = getItem(position)
                holder.binding.run {
                    // The header's visibility depends on sectionName, but its title is always the
                    // fixed "items" string, not the section name.
                    sectionBillTitleLayout.visibility =
                        if (!listItem.sectionName.isNullOrEmpty()) View.VISIBLE else View.GONE
                    titleText.text = holder.itemView.context.getString(R.string.sdp_order_details_items)
                    // The count uses the size of items, and a null list counts as 0.
                    countText.text =
                        holder.itemView.context.getString(
                            R.string.sdp_order_details_items_count,
                            (listItem.items?.size ?: 0).toString()
                        )
                    // The ConcatAdapter stacks the order rows first and the price rows after them,
                    // so both scroll as one list inside this section. currencySymbol must be
                    // non-null, or the !! throws.
                    val mAdapter = ConcatAdapter(
                        PurchaseApprovalOrderListAdapter(
                            listItem.isGLCodeVisible,
                            listItem.isCostCenterVisible,
                            listItem.currencySymbol!!,
                            clickListener
                        ).apply { submitList(listItem.items.orEmpty()) },
                        PurchaseApprovalPriceListAdapter(PurchaseApprovalPriceListAdapter.diffUtilCallBack).apply {
                            // The price rows come from this section's fields, while the order rows
                            // come from items.
                            submitList(
                                listItem.fields
                            )
                        },
                    )
                    val layoutManager = LinearLayoutManager(holder.itemView.context)
                    recyclerView.run {
                        this.layoutManager = layoutManager
                        adapter = mAdapter
                    }
                }
            }
            is ApprovalPropertiesSectionItemViewHolder -> {
                val listItem = getItem(position)
                val childItems = listItem.fields
                // Only the first field is read. When fields is null or empty, nothing in this
                // holder is set during the bind.
                if (!childItems.isNullOrEmpty()) {
                    holder.binding.run {
                        labelText.visibility =
                            if (!childItems[0].title.isNullOrEmpty()) View.VISIBLE else View.GONE
                        labelText.text = childItems[0].title
                        // A null or empty value shows "-" and skips the collapse logic below.
                        childItems[0].value.let { value ->
                            if (!value.isNullOrEmpty()) {
                                valueText.text = value
                                // Once laid out, collapse text longer than five lines behind a "view more" link
                                valueText.viewTreeObserver.addOnPreDrawListener(object :
                                    ViewTreeObserver.OnPreDrawListener {
                                    // This runs before the first draw, once the TextView has a
                                    // layout and line count, and removes itself at once so it
                                    // fires only one time per bind.
                                    override fun onPreDraw(): Boolean {
                                        valueText.viewTreeObserver.removeOnPreDrawListener(this)
                                        val layout = valueText.layout
                                        if (layout != null && layout.lineCount > 5) {
                                            // Line indices start at 0, so getLineEnd(4) ends the
                                            // cut after five lines. For example, an eight-line
                                            // value is cut to its first five lines, and trailing
                                            // whitespace is trimmed before the ellipsis.
                                            val endIndex = layout.getLineEnd(4)
                                            // Slicing value with an index from the layout is valid
                                            // because valueText was just set to that same value.
                                            val endText = value.subSequence(
                                                0,
                                                endIndex
                                            ).trimEnd()
                                            val viewMoreText = holder.itemView.context.getString(R.string.sdp_stock_rfq_view_more)
                                            // The link sits at the very end, so its span is
                                            // measured back from the end of the text. For example,
                                            // a 60-character builder with a 9-character link spans
                                            // 51 to 60.
                                            val continueText = "$endText...  $viewMoreText"
                                            val builder = SpannableStringBuilder(continueText)
                                            builder.setSpan(
                                                object : ClickableSpan() {
                                                    // Tapping "view more" replaces the text with the
                                                    // full value plus a "view less" link, built the same
                                                    // way from the end of the string.
                                                    override fun onClick(widget: View) {
                                                        val viewLessText =
                                                            holder.itemView.context.getString(R.string.sdp_stock_rfq_view_less)
                                                        val fullText =
                                                            "$value  $viewLessText"
                                                        val spannableBuilder =
                                                            SpannableStringBuilder(
                                                                fullText
                                                            )
                                                        spannableBuilder.setSpan(
                                                            object : ClickableSpan() {
                                                                override fun onClick(widget: View) {
                                                                    // "view less" puts back the collapsed builder, whose
                                                                    // own span still holds the "view more" handler, so
                                                                    // the two links can toggle as often as the user
                                                                    // taps.
                                                                    valueText.text = builder
                                                                    // ClickableSpan only receives taps when the TextView
                                                                    // uses LinkMovementMethod, so each text swap sets it
                                                                    // again.
                                                                    valueText.movementMethod =
                                                                        LinkMovementMethod.getInstance()
                                                                }

                                                                override fun updateDrawState(ds: TextPaint) {
                                                                    super.updateDrawState(ds)
                                                                    // Both links keep the span's default link colour but
                                                                    // drop the underline.
                                                                    ds.isUnderlineText = false
                                                                }
                                                            },
                                                            spannableBuilder.length - viewLessText.length,
                                                            spannableBuilder.length,
                                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                                        )
                                                        valueText.text = spannableBuilder
                                                        valueText.movementMethod =
                                                            LinkMovementMethod.getInstance()
                                                    }

                                                    override fun updateDrawState(ds: TextPaint) {
                                                        super.updateDrawState(ds)
                                                        ds.isUnderlineText = false
                                                    }
                                                },
                                                builder.length - viewMoreText.length,
                                                builder.length,
                                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                            )

                                            valueText.text = builder
                                            valueText.movementMethod =
                                                LinkMovementMethod.getInstance()
                                        }
                                        // Returning true lets the current frame draw, whether or
                                        // not the text was collapsed.
                                        return true
                                    }

                                })

                            } else {
                                valueText.text = "-"
                            }
                        }
                    }
                }
            }
            is ApprovalPropertiesSectionProfileViewHolder -> {
                val listItem = getItem(position)
                // Profile fields are positional: index 0 is the avatar source, 1 the secondary
                // text and 2 the primary text. The list therefore needs at least three entries.
                listItem.fields?.let { profileData ->
                    profileData[0].value.apply {
                        // The gradient drawable is passed along with the image source and the
                        // target avatar view.
                        SdpImageLoader.loadImage(
                            this,
                            holder.binding.avatarImage,
                            R.drawable.dummy_gradient_round, 4
                        )
                    }
                    holder.binding.run {
                        secondaryText.text = profileData[1].value
                        primaryText.text = profileData[2].value
                    }
                }
            }
        }
    }

    /**
     * These holders only wrap their binding. All filling happens in onBindViewHolder through the
     * binding property.
     */
    inner class ApprovalPropertiesSectionViewHolder(
        val binding: ListItemPropertiesSectionBinding
    ) : RecyclerView.ViewHolder(binding.root)

    inner class ApprovalPropertiesAddressViewHolder(
        val binding: ListItemPropertiesAddressBinding
    ) : RecyclerView.ViewHolder(binding.root)

    inner class ApprovalPropertiesSectionItemViewHolder(
        val binding: ListItemPropertiesSectionItemBinding
    ) : RecyclerView.ViewHolder(binding.root)

    inner class ApprovalPropertiesBillViewHolder(
        val binding: ListItemPropertiesSectionBillBinding
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * Unlike the other holders, this one is a nested class rather than inner, so it keeps no
     * reference to the adapter. Its use is the same.
     */
    class ApprovalPropertiesSectionProfileViewHolder(
        val binding: ListItemPropertiesSectionProfileBinding
    ) : RecyclerView.ViewHolder(binding.root)
}
