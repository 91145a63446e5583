/*
 * Shows an asset's details as a RecyclerView list in which each AssetDetailUiModel subtype gets
 * its own row layout. getItemViewType maps each item in items to an int code, and
 * onCreateViewHolder inflates the matching binding for that code. onBindViewHolder then casts the
 * item back to its subtype and fills the row; acknowledgment rows also switch icons, visibility
 * and click listeners by status. The attachment row takes its count from the fragment's view model
 * rather than from its list item. DIFF_CALLBACK compares items, first by equality and then by
 * their per-type fields.
 */
package com.calvodex.sdp.ondemand.asset.adapter

import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import app.actions.ActionClickListener

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.model.AssetDetailUiModel
import com.calvodex.sdp.ondemand.asset.view.AssetDetailsFragment
import com.calvodex.sdp.ondemand.databinding.LayoutAcknowledgmentSectionBinding
import com.calvodex.sdp.ondemand.databinding.LayoutAttachmentSectionBinding
import com.calvodex.sdp.ondemand.databinding.LayoutSectionHeaderTitleViewBinding
import com.calvodex.sdp.ondemand.databinding.ListItemAssetDetailBinding
import com.calvodex.sdp.ondemand.utils.dpToPx
import com.calvodex.sdp.ondemand.utils.orDefault

/**
 * The fragment may be null: the attachment badge then gets null text, and acknowledgment listeners
 * receive null.
 */
class AssetDetailsAdapter(val fragment: AssetDetailsFragment?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * List order is display order; nothing in this class calls notify after a change, so whoever
     * changes the list must.
     */
    val items = ArrayList<AssetDetailUiModel>()

    class ViewHolder(val binding: ListItemAssetDetailBinding) : RecyclerView.ViewHolder(binding.rootLayout)

    /**
     * It uses the same binding as ViewHolder, but as a separate class it lets onBindViewHolder
     * turn on link detection by holder type alone.
     */
    class LinkableFieldViewHolder(val binding: ListItemAssetDetailBinding) : RecyclerView.ViewHolder(binding.rootLayout)

    class SectionHeaderViewHolder(val binding: LayoutSectionHeaderTitleViewBinding) : RecyclerView.ViewHolder(binding.titleText)

    class AttachmentViewHolder(val binding: LayoutAttachmentSectionBinding) : RecyclerView.ViewHolder(binding.rootLayout)

    class AcknowledgmentStatusViewHolder(val binding: LayoutAcknowledgmentSectionBinding) : RecyclerView.ViewHolder(binding.rootLayout)

    override fun getItemCount(): Int {
        return items.count()
    }

    /**
     * The when has no else branch, so a new model subtype needs a branch here and a matching case
     * in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is AssetDetailUiModel.SectionHeader -> View_Type_Header
            is AssetDetailUiModel.PropertyItem -> View_Type_Content
            is AssetDetailUiModel.LinkifyPropertyItem -> View_Type_LinkifiedContent
            is AssetDetailUiModel.AttachmentSection -> View_Type_Attachment

            is AssetDetailUiModel.AcknowledgmentItem -> View_Type_AckStatus
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = items[position]
        when (holder) {
            is ViewHolder -> {
                // The cast holds only while getItemViewType and onCreateViewHolder agree; a
                // mismatch throws ClassCastException.
                val data = data as AssetDetailUiModel.PropertyItem
                with(holder.binding) {
                    with(valueText) {
                        // Link detection is switched off before the text is set, because TextView
                        // applies autoLinkMask when text is assigned.
                        autoLinkMask = 0
                        setLinksClickable(false)
                    }
                    labelText.text = data.title
                    // When the value is missing, the localized "na" string is passed to orDefault
                    // as the fallback.
                    valueText.text = data.value.orDefault(holder.itemView.context.getString(R.string.na))
                }
            }

            is LinkableFieldViewHolder -> {
                val data = data as AssetDetailUiModel.LinkifyPropertyItem
                with(holder.binding) {
                    with(valueText) {
                        // The mask is set before the text for the same reason, so URLs, email
                        // addresses and phone numbers in the value become tappable.
                        autoLinkMask = Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS
                        setLinksClickable(true)
                    }
                    labelText.text = data.title
                    valueText.text = data.value.orDefault(holder.itemView.context.getString(R.string.na))
                }
            }

            is SectionHeaderViewHolder -> {
                val data = data as AssetDetailUiModel.SectionHeader
                with(holder.binding) {
                    // 8dp is converted to pixels for the current density and applied as top and
                    // bottom padding; the left and right padding are kept.
                    val margin =
                        holder.itemView.context.dpToPx(8f).toInt()
                    titleText.setPadding(
                        titleText.paddingLeft,
                        margin,
                        titleText.paddingRight,
                        margin
                    )
                    titleText.text = data.title

                }
            }

            is AttachmentViewHolder -> {
                with(holder.binding) {
                    // This row ignores its list item; the title and count come from resources and
                    // the fragment's asset.
                    sectionTitle.text = holder.itemView.context.getString(R.string.attachments)
                    // Attachment count; a missing asset or attachment list counts as zero
                    badge.subtitleText.text =
                        fragment?.let { (it.viewModel.asset?.attachments?.size ?: 0).toString() }
                    badge.titleText.setOnClickListener(ActionClickListener(this@AssetDetailsAdapter, 9))
                }
            }

            is AcknowledgmentStatusViewHolder -> {
                // The cast statement smart-casts data for the rest of this branch.
                data as AssetDetailUiModel.AcknowledgmentItem
                with(holder.binding) {
                    // Each optional view and listener is reset first because holders are recycled,
                    // so state from a previous acknowledgment would otherwise remain.
                    ivTakeAction.visibility = View.GONE
                    ivInfo.visibility = View.GONE
                    tvLastReminderOnTitle.visibility = View.GONE
                    tvLastReminderValue.visibility = View.GONE
                    ivInfo.setOnClickListener(null)
                    ivTakeAction.setOnClickListener(null)
                    val status = data.acknowledgment.status
                    statusText.text = status.name
                    // Branches are checked in order: a name containing "pending" wins even if it
                    // also contains "received", and any other status falls to the disagree branch.
                    when {
                        status.internalName.contains("pending") -> {
                            // The icon goes at the start edge; a 0 means no drawable on the other
                            // edges.
                            statusText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                R.drawable.ic_pending_ack,
                                0,
                                0,
                                0
                            )
                            // The last-reminder row appears only when a reminder date exists.
                            data.acknowledgment.remindedOn?.let {
                                tvLastReminderOnTitle.visibility = View.VISIBLE
                                tvLastReminderValue.text = it.displayValue
                                tvLastReminderValue.visibility = View.VISIBLE
                            }
                            // The take-action button is shown only to the user the form is
                            // assigned to; other viewers of a pending item see no action.
                            if (data.isFormAssignedToCurrentUser) {
                                ivTakeAction.visibility = View.VISIBLE
                                // The last argument (0 here, 1 and 2 below) tells the shared
                                // listener which status branch built it.
                                ivTakeAction.setOnClickListener(
                                    AcknowledgmentStatusClickListener(fragment, data.acknowledgment, 0)
                                )
                            }

                        }

                        status.internalName.contains("received") -> {
                            statusText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                R.drawable.ic_ack_agree,
                                0,
                                0,
                                0
                            )
                            ivInfo.visibility = View.VISIBLE
                            ivInfo.setOnClickListener(
                                AcknowledgmentStatusClickListener(fragment, data.acknowledgment, 1)
                            )
                        }

                        else -> {
                            statusText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                R.drawable.ic_ack_disagree,
                                0,
                                0,
                                0
                            )
                            ivInfo.visibility = View.VISIBLE
                            ivInfo.setOnClickListener(
                                AcknowledgmentStatusClickListener(fragment, data.acknowledgment, 2)
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Each layout is inflated with attachToRoot false, because RecyclerView attaches item views
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            View_Type_Content -> {
                return ViewHolder(
                    ListItemAssetDetailBinding.bind(
                        inflater.inflate(R.layout.list_item_asset_detail, parent, false)
                    )
                )
            }

            View_Type_LinkifiedContent -> {
                return LinkableFieldViewHolder(
                    ListItemAssetDetailBinding.bind(
                        inflater.inflate(R.layout.list_item_asset_detail, parent, false)
                    )
                )
            }

            View_Type_Header -> {
                return SectionHeaderViewHolder(
                    LayoutSectionHeaderTitleViewBinding.inflate(inflater, parent)
                )
            }

            View_Type_Attachment -> {
                return AttachmentViewHolder(
                    LayoutAttachmentSectionBinding.inflate(inflater, parent, false)
                )
            }

            View_Type_AckStatus -> {
                return AcknowledgmentStatusViewHolder(
                    LayoutAcknowledgmentSectionBinding.inflate(inflater, parent, false)
                )
            }


            else -> {
                // Unknown view types fall back to a plain, non-linked property row.
                return ViewHolder(
                    ListItemAssetDetailBinding.bind(
                        inflater.inflate(R.layout.list_item_asset_detail, parent, false)
                    )
                )
            }
        }
    }

    interface OnItemClickListener

    companion object {
        /**
         * The item callback that DiffUtil uses to compare old and new lists of detail models.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<AssetDetailUiModel>() {
            override fun areItemsTheSame(oldItem: AssetDetailUiModel, newItem: AssetDetailUiModel): Boolean {
                // This uses full equality rather than an id, so areContentsTheSame is consulted
                // only for pairs already equal here.
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: AssetDetailUiModel, newItem: AssetDetailUiModel): Boolean {
                // Only same-type pairs are compared field by field; a pair of different types
                // always counts as changed.
                when {
                    oldItem is AssetDetailUiModel.SectionHeader && newItem is AssetDetailUiModel.SectionHeader-> {
                        return oldItem.title == newItem.title
                    }
                    oldItem is AssetDetailUiModel.PropertyItem && newItem is AssetDetailUiModel.PropertyItem -> {
                        return oldItem.title == newItem.title && oldItem.value == newItem.value
                    }
                    oldItem is AssetDetailUiModel.LinkifyPropertyItem && newItem is AssetDetailUiModel.LinkifyPropertyItem -> {
                        return oldItem.title == newItem.title && oldItem.value == newItem.value
                    }
                    oldItem is AssetDetailUiModel.AttachmentSection && newItem is AssetDetailUiModel.AttachmentSection -> {
                        // The attachment section has no listed fields to compare, so plain
                        // equality decides.
                        return oldItem == newItem
                    }
                    oldItem is AssetDetailUiModel.AcknowledgmentItem && newItem is AssetDetailUiModel.AcknowledgmentItem -> {
                        // Only the acknowledgment is compared; a change in
                        // isFormAssignedToCurrentUser alone does not count as a content change.
                        return oldItem.acknowledgment == newItem.acknowledgment
                    }

                    else -> return false
                }
            }
        }
    }
}
