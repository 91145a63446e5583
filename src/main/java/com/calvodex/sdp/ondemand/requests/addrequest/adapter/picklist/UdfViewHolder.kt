/*
 * Holds the selection row for UDF values, which PickListAdapter gives view type 1, and draws that
 * row's selected or unselected look.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.adapter.picklist

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemSelectionBinding
import com.calvodex.sdp.ondemand.utils.getThemeColor

class UdfViewHolder(val binding: ListItemSelectionBinding) : RecyclerView.ViewHolder(binding.rootLayout) {

    companion object {
        const val viewType = 1
    }

    /**
     * Sets both the label color and the check icon in each branch, so a recycled holder never
     * keeps the previous row's highlight.
     */
    fun setSelectedState(isSelected: Boolean) {
        if (isSelected) {
            binding.labelText.setTextColor(binding.rootLayout.context.getThemeColor(R.attr.colorPrimary))
            binding.iconImage.visibility = View.VISIBLE
        } else {
            binding.labelText.setTextColor(binding.rootLayout.context.getThemeColor(android.R.attr.textColorPrimary))
            binding.iconImage.visibility = View.GONE
        }
    }

}
