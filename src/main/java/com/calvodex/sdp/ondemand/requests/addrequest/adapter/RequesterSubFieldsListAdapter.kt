/*
 * Lists label/value string pairs, each in a row of two text views. The caller supplies the differ
 * config. DIFF_CALLBACK counts two pairs as the same item when they are equal and compares their
 * contents by label. Binding passes a fallback string for the value and adds a mobile or phone
 * icon when the label names one and the value is not empty.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemPropertiesBinding
import com.calvodex.sdp.ondemand.utils.emptyIfNull
import com.calvodex.sdp.ondemand.utils.setTextWithDrawable

class RequesterSubFieldsListAdapter(
    config: AsyncDifferConfig<Pair<String, String>>
) :
    ListAdapter<Pair<String, String>, RequesterSubFieldsListAdapter.ViewHolder>(config) {

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Pair<String, String>>() {
            override fun areItemsTheSame(
                oldItem: Pair<String, String>,
                newItem: Pair<String, String>
            ): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(
                oldItem: Pair<String, String>,
                newItem: Pair<String, String>
            ): Boolean {
                // Contents are compared by label only, and this runs only for pairs that
                // areItemsTheSame already found equal.
                return oldItem.first == newItem.first
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentItem = getItem(position)

        holder.bind(currentItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ListItemPropertiesBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    class ViewHolder(val binding: ListItemPropertiesBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Pair<String, String>) {
            binding.apply {
                labelText.text = item.first
                // The NA string resource is passed to emptyIfNull as the fallback for the value
                // text.
                valueText.text = item.second.emptyIfNull(itemView.context.getString(R.string.NA))
                // "mobile" is checked before "phone", ignoring case, so a label like "Mobile
                // Phone" gets the mobile icon. In both branches setTextWithDrawable sets the text
                // again from the raw value.
                if (item.first.contains("mobile", ignoreCase = true) && item.second.isNotEmpty()) {
                    valueText.setTextWithDrawable(item.second, R.drawable.ic_mobile_white_24dp)

                } else if (item.first.contains("phone", ignoreCase = true) && item.second.isNotEmpty()) {
                    valueText.setTextWithDrawable(item.second, R.drawable.ic_phone_white_24dp)
                } else {
                    // Removes any icon left from the item this recycled holder showed before.
                    valueText.setCompoundDrawablesRelative(null, null, null, null)
                }
            }
        }
    }
}
