/*
 * Binds asset state-history entries into list rows, grouping them under date headers and building
 * a multi-line description for each entry. onBindViewHolder reads neighbouring entries from
 * currentList: the entry at position - 1 decides whether this row shows a date header, and the
 * entry at position + 1 decides whether the state-change sentence appears. Description sections
 * are joined with the ViewHolder's appendLineBreak helper. Names pass through escapeName before
 * being put into string resources that Html.fromHtml parses. The top-level diffCallBack identifies
 * entries by id.
 */
package com.calvodex.sdp.ondemand.asset.adapter

import android.graphics.Typeface
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.model.AssetStateHistoryResponse
import com.calvodex.sdp.ondemand.databinding.ListItemAssetStateHistoryBinding
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The item callback is supplied by the caller, such as diffCallBack at the end of this file, and
 * decides which rows ListAdapter rebinds when a new list is submitted.
 */
class AssetStateHistoryAdapter(callback: DiffUtil.ItemCallback<AssetStateHistoryResponse.StateHistory>) :
    ListAdapter<AssetStateHistoryResponse.StateHistory, AssetStateHistoryAdapter.ViewHolder>(
        callback
    ) {

    class ViewHolder(val binding: ListItemAssetStateHistoryBinding) :
        RecyclerView.ViewHolder(binding.root) {
        companion object {

            /**
             * Adds a newline only when the builder already holds text, so a description never
             * starts with an empty line and each later section starts on its own line.
             */
            fun appendLineBreak(spannableBuilder: SpannableStringBuilder) {
                if (spannableBuilder.isNotEmpty()) spannableBuilder.appendLine()
            }
        }
    }

    /**
     * Escapes HTML-special characters such as < and & so that a name placed into a string resource
     * shows literally after Html.fromHtml parses the result; a null name stays null.
     */
    private fun escapeName(name: CharSequence?): String? = name?.let { Html.escapeHtml(it) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            ListItemAssetStateHistoryBinding.bind(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.list_item_asset_state_history,
                    parent,
                    false,
                )
            )
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentItem = getItem(position)
        // This is the entry directly above this row, at index position - 1. It is null for the
        // first row, which therefore always gets a header.
        val nextItem = currentList.getOrNull(position - 1)
        val nextHistoryDate = if (nextItem != null) {
            // time.value is read as milliseconds since the epoch, as Date(long) expects.
            Date(nextItem.time.value.toLong())
        } else {
            Date()
        }
        // Both timestamps are reduced to formatted strings and compared as text, so the fields
        // dateFormatter keeps decide the grouping. If it keeps only the day, entries at 9:00 and
        // 17:30 on the same day format alike, and only the upper one shows the header.
        val nextHistoryDateFormattedString = PermissionHandler.dateFormatter.format(nextHistoryDate)
        val currentHistoryDate = Date(currentItem.time.value.toLong())
        val currentHistoryFormattedDate =
            PermissionHandler.dateFormatter.format(currentHistoryDate)
        holder.binding.apply {
            // The date header is shown only when it differs from the previous item's date
            val createdDate = if (nextItem == null ||
                nextHistoryDateFormattedString != currentHistoryFormattedDate
            ) {
                currentHistoryFormattedDate
            } else {
                null
            }
            tvCreatedDate.text = createdDate
            tvCreatedDate.isVisible = createdDate != null
            with(root.context) {
                // background holds the performer's name, which is inserted into the string
                // resource and then found again so it can be bolded.
                val background: String = currentItem.performedBy.name
                itemUserName.text = SpannableStringBuilder(
                    getString(R.string.asset_state_history_performed_by_string, background)
                ).apply {
                    // The bold span runs from the first place the name occurs in the formatted
                    // text to the end of the text. For a text of the form "Performed by N", N is
                    // bold along with anything the resource puts after it.
                    val startIndex = getString(
                        R.string.asset_state_history_performed_by_string, background
                    ).indexOf(background)
                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        startIndex,
                        this.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                itemTitle.text = currentItem.currentState?.name
                // Formats the time in English on a 12-hour clock, so 14:05 becomes 2:05 PM.
                val simpleDateFormat = SimpleDateFormat("h:mm a", Locale.ENGLISH)
                itemTime.text =
                    simpleDateFormat.format(Date(currentItem.time.value.toLong()))
                val itemDescription =
                    SpannableStringBuilder()
                // This is the entry below this row, at bindingAdapterPosition + 1; its state is
                // compared with the current one.
                val nextHistoryValue = currentList.getOrNull(holder.bindingAdapterPosition + 1)
                var titleString: String? = null
                // The state sentence is written only when the entry below has a different state
                // id. For the last row the neighbour is null, so the sentence appears unless the
                // current state id is also null.
                if (nextHistoryValue?.currentState?.id != currentItem.currentState?.id) {
                    // A null previousState selects the "created" resource with only the current
                    // state name; otherwise the "changed" resource names both the old and the new
                    // state.
                    titleString = if (currentItem.previousState == null) {
                        getString(
                            R.string.asset_state_history_description_created_string,
                            escapeName(currentItem.currentState?.name)
                        )
                    } else {
                        getString(
                            R.string.asset_state_history_description_changed_string,
                            escapeName(currentItem.previousState?.name),
                            escapeName(currentItem.currentState?.name)
                        )
                    }
                }
                if (titleString != null) {
                    itemDescription.append(
                        Html.fromHtml(titleString, Html.FROM_HTML_MODE_LEGACY)
                    )
                }
                val currentAsset = currentItem.associatedAsset
                val currentUser = currentItem.assignedTo
                val currentSite = currentItem.department
                // Sections follow in a fixed order, each on its own line: state sentence,
                // associated asset, site and/or user, then comments.
                if (currentAsset != null) {
                    ViewHolder.appendLineBreak(itemDescription)
                    itemDescription.append(
                        Html.fromHtml(
                            getString(
                                R.string.asset_state_history_description_asset,
                                escapeName(currentAsset.name)
                            ),
                            Html.FROM_HTML_MODE_LEGACY
                        )
                    )
                }
                // When both site and user exist they share one line. Otherwise whichever one is
                // present gets its own resource, and when neither exists no line is added.
                if (currentUser != null && currentSite != null) {
                    ViewHolder.appendLineBreak(itemDescription)
                    itemDescription.append(
                        Html.fromHtml(
                            getString(
                                R.string.asset_state_history_description_site_and_user,
                                escapeName(currentUser.name), escapeName(currentSite.name)
                            ),
                            Html.FROM_HTML_MODE_LEGACY
                        )
                    )
                } else if (currentSite != null) {
                    ViewHolder.appendLineBreak(itemDescription)
                    itemDescription.append(
                        Html.fromHtml(
                            getString(
                                R.string.asset_state_history_description_site,
                                escapeName(currentSite.name)
                            ),
                            Html.FROM_HTML_MODE_LEGACY
                        )
                    )
                } else if (currentUser != null) {
                    ViewHolder.appendLineBreak(itemDescription)
                    itemDescription.append(
                        Html.fromHtml(
                            getString(
                                R.string.asset_state_history_description_user,
                                escapeName(currentUser.name)
                            ),
                            Html.FROM_HTML_MODE_LEGACY
                        )
                    )
                }
                // The comment is inserted as plain text: it is neither escaped nor parsed as HTML.
                if (!currentItem.comments.isNullOrEmpty()) {
                    ViewHolder.appendLineBreak(itemDescription)
                    itemDescription.append(
                        getString(
                            R.string.asset_state_history_description_comment_string,
                            currentItem.comments
                        )
                    )
                }
                itemDetail.text = itemDescription
            }
        }
    }
}

/**
 * Entries count as the same row when their ids match, and as unchanged only when equals holds for
 * the whole entry.
 */
val diffCallBack: DiffUtil.ItemCallback<AssetStateHistoryResponse.StateHistory> =
    object : DiffUtil.ItemCallback<AssetStateHistoryResponse.StateHistory>() {
        override fun areContentsTheSame(
            oldItem: AssetStateHistoryResponse.StateHistory,
            newItem: AssetStateHistoryResponse.StateHistory,
        ): Boolean =
            oldItem == newItem

        override fun areItemsTheSame(
            oldItem: AssetStateHistoryResponse.StateHistory,
            newItem: AssetStateHistoryResponse.StateHistory,
        ): Boolean =
            oldItem.id == newItem.id
    }
