/*
 * Shows a list of RequestDynamicField items as selectable rows, keyed by fieldKey, with selection
 * state held by an externally assigned SelectionTracker. A ListAdapter built from the given differ
 * config computes list updates off the main thread; StringDC is a matching callback that treats
 * items as the same row by fieldKey and as unchanged by equality. On each bind, the adapter asks
 * the tracker whether the row's key is selected and sets the icon and text color to match. Each
 * view holder supplies ItemDetails that map its adapter position to a fieldKey, so a selection
 * lookup can find the key under a touch. tracker must be assigned before the first row binds.
 */
package com.calvodex.sdp.ondemand.requests.listing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemSelectionBinding
import com.calvodex.sdp.ondemand.utils.resolveThemeColor

class RequestDynamicFieldAdapter(config: AsyncDifferConfig<RequestDynamicField>) :
    ListAdapter<RequestDynamicField, RequestDynamicFieldAdapter.RequestDynamicFieldViewholder>(
        config
    ) {
    /**
     * Must be set before any bind, because onBindViewHolder reads it and an unassigned lateinit
     * throws on access.
     */
    lateinit var tracker: SelectionTracker<String>

    /**
     * Rows match by fieldKey, so a field whose display name changes is redrawn in place rather
     * than removed and reinserted.
     */
    class StringDC : DiffUtil.ItemCallback<RequestDynamicField>() {
        override fun areItemsTheSame(
            oldItem: RequestDynamicField,
            newItem: RequestDynamicField
        ): Boolean {
            return oldItem.fieldKey == newItem.fieldKey
        }

        override fun areContentsTheSame(
            oldItem: RequestDynamicField,
            newItem: RequestDynamicField
        ): Boolean {
            return oldItem == newItem
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RequestDynamicFieldViewholder {
        val inflater = LayoutInflater.from(parent.context)
        val itemBinding = ListItemSelectionBinding.inflate(inflater, parent, false)
        return RequestDynamicFieldViewholder(itemBinding)
    }

    override fun onBindViewHolder(holder: RequestDynamicFieldViewholder, position: Int) {
        // This uses the same fieldKey that getSelectionKey reports, so a row's selection stays
        // with its field when the list reorders.
        val isSelected = tracker.isSelected(getItem(position).fieldKey)
        val requestDynamicField = getItem(position)
        holder.binding.apply {
            iconImage.isVisible = isSelected
            labelText.text = requestDynamicField.fieldDisplayName
            // Both branches set a color because view holders are recycled: without the else, a
            // reused row would keep the selection color.
            if (isSelected) labelText.setTextColor(rootLayout.context.resolveThemeColor(R.attr.colorSelection))
            else labelText.setTextColor(rootLayout.context.resolveThemeColor(
                    android.R.attr.textColorPrimary))
        }
    }

    inner class RequestDynamicFieldViewholder(private val itemBinding: ListItemSelectionBinding) :
        RecyclerView.ViewHolder(itemBinding.rootLayout), View.OnClickListener {
        val binding: ListItemSelectionBinding
            get() = itemBinding

        init {
            itemBinding.rootLayout.setOnClickListener(this)
        }

        /**
         * The key is read at absoluteAdapterPosition, so it is resolved from the adapter's current
         * list at the time of the lookup.
         */
        fun getItemDetails(): ItemDetailsLookup.ItemDetails<String> =
            object : ItemDetailsLookup.ItemDetails<String>() {
                override fun getPosition(): Int {
                    return absoluteAdapterPosition
                }

                override fun getSelectionKey(): String {
                    return getItem(absoluteAdapterPosition).fieldKey
                }
            }

        override fun onClick(v: View?) {
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
            getItem(bindingAdapterPosition)
        }
    }
}
