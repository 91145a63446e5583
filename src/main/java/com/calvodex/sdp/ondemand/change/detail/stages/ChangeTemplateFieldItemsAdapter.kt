/*
 * Renders the rows built for a change stage, choosing one of five row layouts from each item's
 * fieldType. getItemViewType turns the type into a number and onCreateViewHolder turns that number
 * into a holder class, so the two when blocks must stay in step. onBindViewHolder fills in plain
 * and linkable properties, section headers, HTML bodies in a WebView and attachment sections.
 * Opening attachments, showing a message and producing badge text are delegated to the optional
 * listener; with no listener, those actions do nothing.
 */
package com.calvodex.sdp.ondemand.change.detail.stages

import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.change.model.ChangeTemplateFieldItem
import com.calvodex.sdp.ondemand.databinding.LayoutAttachmentSectionBinding
import com.calvodex.sdp.ondemand.databinding.LayoutSectionHeaderTitleViewBinding
import com.calvodex.sdp.ondemand.databinding.ListItemChangeDetailBinding
import com.calvodex.sdp.ondemand.databinding.ListItemRichTextBinding
import com.calvodex.sdp.ondemand.utils.SDPUtil
import com.calvodex.sdp.ondemand.utils.SDPWebViewClient
import com.calvodex.sdp.ondemand.utils.orDefault
import com.calvodex.sdp.ondemand.utils.toPixels

class ChangeTemplateFieldItemsAdapter(
    val listener: OnItemClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Filled and cleared by the owner, which must notify the adapter after each change; the
     * adapter itself never modifies the list.
     */
    val items = ArrayList<ChangeTemplateFieldItem>()

    override fun getItemCount(): Int = items.size

    /**
     * The when covers every FieldType, so a new type will not compile here until it gets a number.
     * That number must also be handled in onCreateViewHolder, or it falls through to the plain
     * property holder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position].fieldType) {
            ChangeTemplateFieldItem.FieldType.SECTION_HEADER -> 1
            ChangeTemplateFieldItem.FieldType.LIST_ITEM_RICH_TEXT -> 2
            ChangeTemplateFieldItem.FieldType.ATTACHMENT_SECTION -> 3
            ChangeTemplateFieldItem.FieldType.LIST_ITEM_LINKIFY_PROPERTY -> 4
            ChangeTemplateFieldItem.FieldType.LIST_ITEM_PROPERTY -> 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is ViewHolder -> {
                // Plain property rows switch linking off explicitly. A null or empty value shows
                // the not-available text.
                holder.binding.valueText.autoLinkMask = 0
                holder.binding.valueText.linksClickable = false
                holder.binding.labelText.text = item.fieldName
                holder.binding.valueText.text =
                    if (!item.fieldValue.isNullOrEmpty()) item.fieldValue else holder.itemView.context.getString(R.string.not_available)
            }
            is LinkableFieldViewHolder -> {
                // Email addresses, phone numbers and web addresses in the value become tappable
                // links.
                holder.binding.valueText.autoLinkMask = Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS or Linkify.WEB_URLS
                holder.binding.valueText.linksClickable = true
                holder.binding.labelText.text = item.fieldName
                holder.binding.valueText.text = if (!item.fieldValue.isNullOrEmpty()) item.fieldValue else holder.itemView.context.getString(R.string.not_available)
            }
            is SectionHeaderViewHolder -> {
                val context = holder.binding.root.context
                // 8 is converted to pixels by toPixels and then used as both top and bottom
                // padding.
                val padding = context.toPixels(8f).toInt()
                holder.binding.titleText.updatePadding(top = padding, bottom = padding)
                holder.binding.titleText.text = item.fieldName
            }
            is RichTextViewHolder -> {
                // In this row, fieldName is the visible label and fieldValue is the HTML body.
                holder.binding.bodyText.text = item.fieldName
                holder.binding.contentWebView.webViewClient = SDPWebViewClient()
                SDPUtil.configureWebView(holder.binding.contentWebView)
                // The value, or the no-description text when it is null, is placed into
                // description_html_format together with the app's domainUrl. The page is then
                // loaded with no base URL and no history URL.
                val html = holder.itemView.context.getString(
                    R.string.description_html_format,
                    AppDelegate.instance.domainUrl,
                    item.fieldValue.orDefault(holder.itemView.context.getString(R.string.no_description_available))
                )
                holder.binding.contentWebView.loadDataWithBaseURL(
                    null,
                    html,
                    "text/html",
                    "UTF-8",
                    null
                )
                // Returning true consumes the long press; a null value shows nothing.
                holder.binding.contentWebView.setOnLongClickListener {
                    item.fieldValue?.let { listener?.showMessage(it) }
                    true
                }
            }
            is AttachmentViewHolder -> {
                holder.binding.sectionTitle.text = item.fieldName
                // With no listener, the badge text is null.
                holder.binding.badge.badgeText.text = listener?.getAttachmentModule(item.fieldKey)
                holder.binding.badge.root.setOnClickListener {
                    listener?.openAttachments(item.fieldKey)
                }
            }
        }
    }

    /**
     * Any unrecognised view type, including 0, gets the plain property holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1 -> SectionHeaderViewHolder(LayoutSectionHeaderTitleViewBinding.inflate(inflater, parent))
            2 -> RichTextViewHolder(ListItemRichTextBinding.inflate(inflater, parent, false))
            3 -> AttachmentViewHolder(LayoutAttachmentSectionBinding.inflate(inflater, parent, false))
            4 -> LinkableFieldViewHolder(ListItemChangeDetailBinding.inflate(inflater, parent))
            else -> ViewHolder(ListItemChangeDetailBinding.inflate(inflater, parent))
        }
    }

    class ViewHolder(val binding: ListItemChangeDetailBinding) : RecyclerView.ViewHolder(binding.root)

    class LinkableFieldViewHolder(val binding: ListItemChangeDetailBinding) : RecyclerView.ViewHolder(binding.root)

    class SectionHeaderViewHolder(val binding: LayoutSectionHeaderTitleViewBinding): RecyclerView.ViewHolder(binding.root)

    class RichTextViewHolder(val binding: ListItemRichTextBinding) : RecyclerView.ViewHolder(binding.root)

    class AttachmentViewHolder(val binding: LayoutAttachmentSectionBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Callbacks the adapter needs from its host; rows call them only when the listener is
     * non-null.
     */
    interface OnItemClickListener {
        fun openAttachments(fieldKey: String)
        fun getAttachmentModule(fieldKey: String) : String
        fun showMessage(message: String)
    }

}
