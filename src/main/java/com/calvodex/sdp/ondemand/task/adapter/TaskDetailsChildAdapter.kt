/*
 * Shows a task's fields as a list with two row kinds. Keys "description" and "resolution.content"
 * get a WebView row that renders the value as HTML; every other key gets a title/value row with an
 * optional info icon. getItemViewType maps the key to 1 or 0, onCreateViewHolder inflates the
 * binding for that number, and onBindViewHolder fills the row by checking the holder's class. The
 * differ configuration comes in through the constructor; childDiffCallback matches rows by key and
 * compares contents with equals.
 */
package com.calvodex.sdp.ondemand.task.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.TooltipCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemPropertiesDescriptionBinding
import com.calvodex.sdp.ondemand.databinding.ListItemTaskPropertiesBinding
import com.calvodex.sdp.ondemand.task.model.TaskDetailEntity.FieldData
import com.calvodex.sdp.ondemand.utils.SDPUtil
import com.calvodex.sdp.ondemand.utils.SDPWebViewClient

/**
 * Rows count as the same item when their keys match, so a changed value under the same key is
 * bound again in place rather than removed and inserted.
 */
internal val childDiffCallback = object : DiffUtil.ItemCallback<FieldData>() {
    override fun areItemsTheSame(
        oldItem: FieldData,
        newItem: FieldData
    ): Boolean = oldItem.key == newItem.key

    // Uses equals on the whole FieldData, so any difference in title, value or extraParam rebinds
    // the row.
    override fun areContentsTheSame(
        oldItem: FieldData,
        newItem: FieldData
    ): Boolean = oldItem == newItem
}

class TaskDetailsChildAdapter(config: AsyncDifferConfig<FieldData>) :
    ListAdapter<FieldData, RecyclerView.ViewHolder>(config) {

    class TaskDetailsChildViewHolder(val binding: ListItemTaskPropertiesBinding) :
        RecyclerView.ViewHolder(binding.root)

    class TaskDetailsChildWebViewHolder(val binding: ListItemPropertiesDescriptionBinding) :
        RecyclerView.ViewHolder(binding.root) {
        companion object {
            /**
             * Although it sits on the web holder, this 0 is the type that onCreateViewHolder turns
             * into a plain TaskDetailsChildViewHolder.
             */
            const val viewType = 0
        }
    }

    /**
     * The two HTML keys give 1, which creates the WebView row; every other key gives 0, which
     * creates the plain row.
     */
    override fun getItemViewType(position: Int) =
        if (getItem(position).key == "description" || getItem(position).key == "resolution.content") 1 else TaskDetailsChildWebViewHolder.viewType

    @Suppress("CheckResult")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TaskDetailsChildViewHolder) {
            // Reads the item through bindingAdapterPosition, while the web branch below uses the
            // position argument.
            val fieldData = getItem(holder.bindingAdapterPosition)
            holder.binding.textView.text = fieldData.title

            holder.binding.contentValue.text = fieldData.value
            // Hidden first so that a recycled view does not keep the previous row's icon; each
            // branch below shows it only when its own condition holds.
            holder.binding.contentImage.isVisible = false
            when {
                fieldData.key == "group" -> {
                    TooltipCompat.setTooltipText(
                        holder.binding.contentImage,
                        holder.itemView.context.getString(R.string.generic_group)
                    )
                    holder.binding.contentImage.setImageResource(R.drawable.ic_info_filled)
                    // The as? cast makes any value that is not a real Boolean true count as false,
                    // including a missing key or the string "true".
                    if (fieldData.extraParam?.get("marked_group_or_tech") as? Boolean == true) {
                        holder.binding.contentImage.isVisible = true
                        // Tapping the icon fires the row's own click listener, so icon and row
                        // react the same way.
                        holder.binding.contentImage.setOnClickListener {
                            holder.itemView.callOnClick()
                        }
                    } else {
                        // Clearing the listener stops a recycled view from running a click set up
                        // for an earlier row.
                        holder.binding.contentImage.setOnClickListener(null)
                        holder.binding.contentImage.isVisible = false
                    }

                }

                fieldData.key == "owner" -> {
                    holder.binding.contentImage.setImageResource(R.drawable.ic_info_filled)
                    TooltipCompat.setTooltipText(
                        holder.binding.contentImage,
                        holder.itemView.context.getString(R.string.generic_technician)
                    )
                    if (fieldData.extraParam?.get("marked_group_or_tech") as? Boolean == true) {
                        holder.binding.contentImage.setOnClickListener {
                            holder.itemView.callOnClick()
                        }
                        holder.binding.contentImage.isVisible = true
                    } else {
                        holder.binding.contentImage.setOnClickListener(null)
                        holder.binding.contentImage.isVisible = false
                    }
                }

                else -> {
                    holder.binding.contentImage.setImageResource(R.drawable.ic_circled_i)
                    // Any hint object is turned into text with toString; a null or blank result
                    // keeps the icon hidden.
                    val hint = fieldData.extraParam?.get("hint")?.toString()
                    if (!hint.isNullOrBlank()) {
                        TooltipCompat.setTooltipText(holder.binding.contentImage, hint)
                        holder.binding.contentImage.isVisible = true
                        holder.binding.contentImage.setOnClickListener {
                            holder.itemView.callOnClick()
                        }

                    } else {
                        holder.binding.contentImage.isVisible = false
                    }
                }
            }
        } else if (holder is TaskDetailsChildWebViewHolder) {
            val fieldData = getItem(position)
            holder.binding.titleText.text = fieldData.title
            val content = fieldData.value
            val webView = holder.binding.descriptionWebView
            
            // The client and the WebView settings are applied again on every bind, so a recycled
            // WebView always has the same setup.
            webView.webViewClient = SDPWebViewClient()
            
            SDPUtil.configureWebView(webView)

            // The html_head template is formatted with two arguments in this order: the domain URL
            // first, then the field's HTML content.
            val htmlData = holder.itemView.resources.getString(R.string.html_head).format(AppDelegate.getInstance().getDomainUrl(), content)
            
            // The base URL is null; the template's base href resolves relative links against the
            // domain.
            webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null)
            
            // The WebView would otherwise take long presses itself; forwarding them to the row and
            // returning true lets the row's long-click handling run and marks the event as
            // consumed.
            webView.setOnLongClickListener { view ->
                holder.itemView.performLongClick()
                return@setOnLongClickListener true
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only 1 inflates the description layout; 0 or any other number falls through to the
        // properties layout.
        if (viewType == 1) {
            val binding = ListItemPropertiesDescriptionBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )

            return TaskDetailsChildWebViewHolder(binding)
        }

        val binding = ListItemTaskPropertiesBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return TaskDetailsChildViewHolder(binding)
    }

}
