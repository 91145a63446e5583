/*
 * Shows one row per filter count in a RecyclerView. setCounts replaces the backing list,
 * onCreateViewHolder inflates a row binding, and onBindViewHolder fills in the count and label and
 * sends a row tap to the callback given at construction.
 */
package com.calvodex.sdp.ondemand.dashboard.requestsummary

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemFiltersRequestCountBinding

class RequestSummaryAdapter(private val iRequestSummaryInterface: IRequestSummaryInterface) : RecyclerView.Adapter<RequestSummaryAdapter.RequestSummaryViewholder>() {

    /**
     * Backing list read by getItemCount and onBindViewHolder; only setCounts changes it.
     */
    private val items = arrayListOf<TotalCountForFiltersResponse.TotalCountForFilter>()

    override fun getItemCount() = items.size

    /** Replaces the shown filter counts. */
    fun setCounts(counts: List<TotalCountForFiltersResponse.TotalCountForFilter>) {
        items.clear()
        items.addAll(counts)
        // Redraws every row because no per-item diff is computed; an empty list just clears the
        // rows.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RequestSummaryViewholder, position: Int) {
        val item = items[position]
        holder.listItemFiltersRequestCountBinding.apply {
            // count is an Int, so it is turned into text, for example 42 becomes "42".
            countText.text = item.count.toString()
            labelText.text = item.name
        }
        // The listener is set again on every bind, so a recycled row reports the item it currently
        // shows.
        holder.itemView.setOnClickListener {
            iRequestSummaryInterface.onFilterSelected(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RequestSummaryViewholder {
        val viewBinding =
            ListItemFiltersRequestCountBinding.bind(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_filters_request_count, parent, false)
            )
        return RequestSummaryViewholder(viewBinding)
    }

    class RequestSummaryViewholder(val listItemFiltersRequestCountBinding: ListItemFiltersRequestCountBinding) :
        RecyclerView.ViewHolder(listItemFiltersRequestCountBinding.rootLayout) {
        companion object {
            const val defaultViewType = 0
        }
    }

    interface IRequestSummaryInterface {
        fun onFilterSelected(filter: TotalCountForFiltersResponse.TotalCountForFilter)
    }
}
