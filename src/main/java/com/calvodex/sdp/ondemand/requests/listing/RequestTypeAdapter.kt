/*
 * Shows each string of an array as a selectable row and marks the row whose text equals the
 * current request type with a visible icon and a primary-colour label. The adapter holds the array
 * and the selected value, and the ViewHolder reads them on every bind. A tap on any row passes
 * that row's string to the bottom sheet's onRequestTypeCategoryClick.
 */
package com.calvodex.sdp.ondemand.requests.listing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemSelectionBinding
import com.calvodex.sdp.ondemand.utils.resolveColorAttr

class RequestTypeAdapter(
    private val stringArray: Array<String>,
    private val requestType: String,
    private val iRequestTypeUpdateInterface: RequestTypeBottomSheetFragment
) :
    RecyclerView.Adapter<RequestTypeAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ListItemSelectionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount() = stringArray.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemType = stringArray[position]
        holder.bind(itemType, requestType, iRequestTypeUpdateInterface)
    }

    class ViewHolder(val binding: ListItemSelectionBinding) : RecyclerView.ViewHolder(
        binding.rootLayout
    ) {

        fun bind(
            requestTypeTobeDisplayed: String,
            requestTypeSelected: String,
            iRequestTypeUpdateInterface: RequestTypeBottomSheetFragment
        ) {

            with(binding) {

                val context = rootLayout.context

                // Exact string equality decides the selection, so a value differing only in case
                // or spacing marks no row, and duplicate strings in the array are all marked.
                val isSelected = requestTypeTobeDisplayed == requestTypeSelected

                // Both branches set the visibility and the colour because recycled views keep the
                // state of the row they last showed.
                if (isSelected) {
                    iconImage.visibility = View.VISIBLE
                    labelText.setTextColor(context.resolveColorAttr(R.attr.sdp_colorPrimary))
                } else {
                    iconImage.visibility = View.GONE
                    labelText.setTextColor(context.resolveColorAttr(android.R.attr.textColorPrimary))
                }

                labelText.text = requestTypeTobeDisplayed
                // The listener is replaced on each bind and captures this row's string, so a
                // recycled view never reports its old row.
                itemView.setOnClickListener {
                    iRequestTypeUpdateInterface.onRequestTypeCategoryClick(requestTypeTobeDisplayed)
                }
            }
        }
    }
}
