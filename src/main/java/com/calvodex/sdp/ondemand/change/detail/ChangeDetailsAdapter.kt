/*
 * Renders a change's detail fields as a flat RecyclerView list of DetailsListItem, where flags on
 * each item pick one of three row layouts. Callers fill the public items list directly. The
 * adapter makes no notify calls of its own, so whoever changes the list has to notify it.
 * getItemViewType turns the flags into an int, onCreateViewHolder inflates the matching binding,
 * and onBindViewHolder dispatches on the holder's class, so each type code and its holder must
 * stay paired. Rich-text rows are shown as HTML in a WebView.
 */
package com.calvodex.sdp.ondemand.change.detail

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.DetailsListItem
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.LayoutSectionHeaderTitleViewBinding
import com.calvodex.sdp.ondemand.databinding.ListItemChangeApprovalPropertiesBinding
import com.calvodex.sdp.ondemand.databinding.ListItemPropertiesDescriptionBinding
import com.calvodex.sdp.ondemand.utils.SDPWebViewClient
import com.calvodex.sdp.ondemand.utils.valueOrDefault

class ChangeDetailsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Any two distinct codes work, as long as neither is 0, the code that plain property rows fall
     * back to.
     */
    private val viewTypeTitle = 100
    private val viewTypePropertiesChild = 200

    inner class PropertyViewHolder(listItemChangeApprovalPropertiesBinding: ListItemChangeApprovalPropertiesBinding) :
        RecyclerView.ViewHolder(listItemChangeApprovalPropertiesBinding.root) {
        val nameText = listItemChangeApprovalPropertiesBinding.propertyName
        val valueText = listItemChangeApprovalPropertiesBinding.propertyValue
    }

    inner class TitleViewHolder(layoutSectionHeaderTitleViewBinding: LayoutSectionHeaderTitleViewBinding) :
        RecyclerView.ViewHolder(layoutSectionHeaderTitleViewBinding.root) {
        val subtitleText = layoutSectionHeaderTitleViewBinding.titleText
    }

    /**
     * Unlike the other holders it is not inner, since it needs only its binding and no adapter
     * state.
     */
    class PropertiesChildViewHolderWebView(val binding: ListItemPropertiesDescriptionBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Public and mutable, and positions index straight into it, so getItem throws
     * IndexOutOfBoundsException for any position outside its size.
     */
    val items = arrayListOf<DetailsListItem>()

    fun getItem(position: Int) = items[position]


    override fun getItemCount() = items.size

    /**
     * Title items map to the header layout and rich-text items to the description layout; every
     * other row is type 0, which falls to the else branch of onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        // Title is checked first, so an item flagged both as title and as rich text is shown as a
        // title.
        if (getItem(position).isTitleViewItem) return viewTypeTitle
        if (getItem(position).isRichTextContent) return viewTypePropertiesChild
        // Every other row is bound as a plain property row.
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            viewTypeTitle -> {
                val binding = LayoutSectionHeaderTitleViewBinding.inflate(inflater, parent)
                TitleViewHolder(binding)
            }
            viewTypePropertiesChild -> {
                val binding = ListItemPropertiesDescriptionBinding.inflate(inflater, parent)
                PropertiesChildViewHolderWebView(binding)
            }
            else -> {
                // attachToParent is false because RecyclerView adds the row view to the parent
                // itself.
                val binding = ListItemChangeApprovalPropertiesBinding.inflate(inflater, parent, false)
                PropertyViewHolder(binding)
            }
        }
    }

    /**
     * Binding branches on the holder's class, not on viewType, so a holder of any unlisted class
     * is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            holder is PropertyViewHolder -> {
                // The fallback string is looked up again on every bind and handed to
                // valueOrDefault together with the field value.
                val defaultValue = holder.itemView.context.getString(R.string.details_field_default_value)
                holder.nameText.text = getItem(position).fieldName
                holder.valueText.text =
                    getItem(position).fieldValue.valueOrDefault(defaultValue)
            }
            holder is TitleViewHolder -> {
                holder.subtitleText.text = getItem(position).fieldName
            }
            holder is PropertiesChildViewHolderWebView -> {
                val model = getItem(position)
                with(holder.binding) {
                    this.titleText.text = model.fieldName
                    var content = model.fieldValue
                    // A null value is replaced by the description string resource. The same
                    // resolved text then goes both into the HTML and to the long-click listener.
                    if (content == null) content = holder.itemView.context.getString(R.string.asset_details_key_description)
                    descriptionWebView.webViewClient = SDPWebViewClient()
                    // Together these make the WebView lay the page out at its viewport width and
                    // then zoom out to fit the row width.
                    descriptionWebView.settings.useWideViewPort = true
                    descriptionWebView.settings.loadWithOverviewMode = true
                    val ctx = root.context
                    // The html_content resource is formatted with the domain URL as its first
                    // argument and the content as its second, so that order has to match the
                    // resource's placeholders.
                    var htmlString = ctx.getString(
                        R.string.html_content,
                        AppDelegate.getInstance().domainUrl, content
                    )

                    // A transparent background lets the row's own background show behind the
                    // rendered HTML.
                    descriptionWebView.setBackgroundColor(Color.TRANSPARENT)
                    // Null base and history URLs make the WebView treat the page as about:blank,
                    // so any absolute addresses have to come from the formatted template.
                    descriptionWebView.loadDataWithBaseURL(
                        null,
                        htmlString,
                        "text/html",
                        "UTF-8",
                        null
                    )

                    // Each bind installs a new client and a new long-click listener on a possibly
                    // recycled WebView, replacing the ones set for whichever row used it before.
                    this.descriptionWebView.setOnLongClickListener(
                        PropertyLongClickListener(
                            holder,
                            content
                        )
                    )
                }
            }
        }
    }

    interface OnItemClickListener {

    }
}
