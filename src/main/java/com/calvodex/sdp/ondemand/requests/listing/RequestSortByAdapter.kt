/*
 * Shows the sort options as a list in which the row matching selectedSortBy gets a visible icon
 * and an accent text color. Each row's click is handled by a MultiActionClickListener built with
 * this adapter and that row's sort key. selectedSortBy is mutable, and RequestSortByBottomSheet
 * reads it back when saving state and when reporting the choice.
 */
package com.calvodex.sdp.ondemand.requests.listing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemSelectionBinding
import com.calvodex.sdp.ondemand.requests.fieldsupdate.MultiActionClickListener
import com.calvodex.sdp.ondemand.utils.getAttributeColor

class RequestSortByAdapter(var selectedSortBy: String?, private val sortByOptions: Array<String>) :
    RecyclerView.Adapter<RequestSortByAdapter.ViewHolder>() {


    class ViewHolder(val binding: ListItemSelectionBinding) :
        RecyclerView.ViewHolder(binding.rootLayout)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ListItemSelectionBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun getItemCount(): Int {
        return sortByOptions.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val sortBy = sortByOptions[position]

        holder.binding.run {
            rootLayout.run {
                // Compared by string equality, so a null selectedSortBy marks no row.
                val isSelected = sortBy == selectedSortBy

                iconImage.run {
                    // GONE also frees the icon's space in unselected rows.
                    visibility = if (isSelected) View.VISIBLE else View.GONE
                }

                labelText.run {
                    if (isSelected) {
                        // Both branches set a color because rows are recycled and would otherwise
                        // keep the color of a previously bound row.
                        setTextColor(context.getAttributeColor(R.attr.colorOnSecondaryContainer))
                    } else {
                        setTextColor(context.getAttributeColor(android.R.attr.textColorPrimary))
                    }
                }
            }

            // Known sort keys map to localized labels; any other key is shown as its raw text.
            labelText.text = holder.itemView.context.run {
                when (sortBy) {
                    "subject" -> getString(R.string.name)
                    "display_id" -> getString(R.string.sort_request_id)
                    "requester.name" -> getString(R.string.sort_requester)
                    "last_updated_time" -> getString(R.string.sort_updated)
                    "priority.name" -> getString(R.string.sort_priority)
                    "status.name" -> getString(R.string.sort_status)
                    else -> sortBy
                }
            }
            // The listener is reset on every bind so a recycled row reports its current sort key.
            rootLayout.setOnClickListener(
                MultiActionClickListener(
                    5,
                    this@RequestSortByAdapter,
                    sortBy
                )
            )
        }
    }
}
