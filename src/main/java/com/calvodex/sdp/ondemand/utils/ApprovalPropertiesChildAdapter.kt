/*
 * Shows a list of label and value rows in a RecyclerView, with two row kinds chosen per item.
 * getItemViewType picks the kind from each item's field type, and onCreateViewHolder inflates the
 * matching binding. onBindViewHolder then fills plain rows with text that can carry tappable
 * links, and fills rich-text rows with a title and a WebView that renders the item's HTML.
 */
package com.calvodex.sdp.ondemand.utils

import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemPropertiesBinding
import com.calvodex.sdp.ondemand.databinding.ListItemPropertiesDescriptionBinding
import com.calvodex.sdp.ondemand.utils.ApprovalProperties.ApprovalPropertiesListItem
import com.calvodex.sdp.ondemand.utils.ApprovalProperties.ApprovalPropertiesListItem.FieldType

/**
 * Every element is cast to ApprovalPropertiesListItem when it is read, so an element of any other
 * type throws ClassCastException when its view type is asked for or when it is bound.
 */
class ApprovalPropertiesChildAdapter(private val items: ArrayList<Any>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemViewType(position: Int): Int {
        // Only FieldType.RICH_TEXT gets the WebView row; every other field type, including EMAIL,
        // PHONE and WEB_URL, uses the plain text row.
        return if ((items[position] as ApprovalPropertiesListItem).fieldType == FieldType.RICH_TEXT) RICH_TEXT else TEXT
    }

    inner class SDPPropertiesTextViewHolder(val binding: ListItemPropertiesBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class SDPPropertiesRichTextViewHolder(val binding: ListItemPropertiesDescriptionBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == RICH_TEXT) {
            val binding = ListItemPropertiesDescriptionBinding.inflate(
                LayoutInflater.from(parent.context),
                parent
            )
            SDPPropertiesRichTextViewHolder(binding)
        } else {
            val binding =
                ListItemPropertiesBinding.inflate(LayoutInflater.from(parent.context), parent)
            SDPPropertiesTextViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SDPPropertiesTextViewHolder) {
            val item = items[position] as ApprovalPropertiesListItem
            val textViewBinding = holder.binding
            // The mask is set on every bind, and reset to 0 in the else branch, because holders
            // are recycled and a row would otherwise keep the link type of the item it last
            // showed; it is set before the text below because TextView applies autolinking when
            // text is assigned.
            when (item.fieldType) {
                FieldType.EMAIL -> {
                    textViewBinding.valueText.autoLinkMask = Linkify.EMAIL_ADDRESSES
                    textViewBinding.valueText.setLinksClickable(true)
                }

                FieldType.PHONE -> {
                    textViewBinding.valueText.autoLinkMask = Linkify.PHONE_NUMBERS
                    textViewBinding.valueText.setLinksClickable(true)
                }

                FieldType.WEB_URL -> {
                    textViewBinding.valueText.autoLinkMask = Linkify.WEB_URLS
                    textViewBinding.valueText.setLinksClickable(true)
                }

                else -> {
                    textViewBinding.valueText.autoLinkMask = 0
                    textViewBinding.valueText.setLinksClickable(false)
                }
            }
            textViewBinding.labelText.text = item.title
            textViewBinding.valueText.text = item.value
        }
        if (holder is SDPPropertiesRichTextViewHolder) {
            val descriptionContentBinding = holder.binding
            val description = items[position] as ApprovalPropertiesListItem
            // A rich-text item with a null title or value throws NullPointerException here.
            val title: String = description.title!!
            val value: String = description.value!!
            descriptionContentBinding.titleText.text = title

            val webViewClient = SDPWebViewClient()
            with(descriptionContentBinding.descriptionWebView) {
                this.webViewClient = webViewClient
                SDPUtil.configureWebView(this)
                // The css_stylesheet string is a format template filled with the domain URL and
                // then the item's HTML; it is loaded with no base URL and no history URL.
                this.loadDataWithBaseURL(
                    null,
                    String.format(
                        holder.itemView.context.getString(R.string.css_stylesheet),
                        AppDelegate.getInstance().domainUrl, value
                    ),
                    "text/html",
                    "UTF-8",
                    null
                )
                // Returning true consumes long presses, so the WebView's default long-press
                // handling does not run.
                this.setOnLongClickListener { true }
            }
        }
    }

    companion object {
        const val TEXT = 0
        const val RICH_TEXT = 1
    }
}
