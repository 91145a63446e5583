/*
 * Lists the options of one picker field. The option whose id equals the selected id gets a check
 * mark and accent text, and all others get plain primary-colored text. Each row's click is handed
 * to SdpActionClickListener together with the item and the field key, and list updates are diffed
 * by item id and then by equality.
 */
package com.calvodex.sdp.ondemand.change.statuschange

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemSelectionBinding
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.utils.getThemeColor
import app.listeners.SdpActionClickListener

class ChangeStatusFieldOptionsAdapter(
    private val fieldKey: String,
    private val selectedId: String?,
    private val onOptionSelectionListener: OnOptionSelectionListener
) :
    ListAdapter<SDPObjectFaFr, ChangeStatusFieldOptionsAdapter.ViewHolder>(diffCallback) {

    class ViewHolder(val binding: ListItemSelectionBinding) :
        RecyclerView.ViewHolder(binding.rootLayout) {

        companion object {
            const val VIEW_TYPE = 0
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ListItemSelectionBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = with(holder.binding) {
        val item = getItem(position)
        labelText.text = item.name
        val isCurrentItemSelected = selectedId == item.id
        val textView = labelText
        // Both branches set the icon and color, so a recycled row never keeps the highlight of the
        // item it showed before.
        if (isCurrentItemSelected) {
            iconImage.visibility = View.VISIBLE
            textView.setTextColor(getThemeColor(rootLayout.context, R.attr.colorAccent))
        } else {
            iconImage.visibility = View.GONE
            textView.setTextColor(
                getThemeColor(
                    rootLayout.context,
                    android.R.attr.textColorPrimary
                )
            )
        }
        rootLayout.setOnClickListener(
            SdpActionClickListener(onOptionSelectionListener, item, fieldKey, 16)
        )
    }

    interface OnOptionSelectionListener {
        fun onOptionSelected(option: SDPObjectFaFr?, fieldKey: String)
    }
}

/**
 * Used by this adapter's ListAdapter on each submitted list to work out which rows were moved,
 * changed, added or removed.
 */
val diffCallback = object : DiffUtil.ItemCallback<SDPObjectFaFr>() {
    override fun areItemsTheSame(oldItem: SDPObjectFaFr, newItem: SDPObjectFaFr): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: SDPObjectFaFr, newItem: SDPObjectFaFr): Boolean {
        // Contents are compared with SDPObjectFaFr's own equals, so a row is redrawn only when
        // that comparison reports a difference.
        return oldItem == newItem
    }
}
