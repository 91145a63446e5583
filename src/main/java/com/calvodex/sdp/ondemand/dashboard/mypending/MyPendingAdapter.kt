/*
 * Turns a list of (title, status) rows into dashboard list items. Rows arrive through setItems,
 * which replaces the whole list and redraws it. onCreateViewHolder inflates the same row layout
 * for every dataType and only picks the holder class that wraps it. onBindViewHolder fills any
 * holder through bindWidgetRow, so the holder class does not change what a row shows.
 */
package com.calvodex.sdp.ondemand.dashboard.mypending

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.calvodex.sdp.ondemand.dashboard.bindWidgetRow
import com.calvodex.sdp.ondemand.databinding.ListItemDashboardBinding

class MyPendingAdapter(private val dataType: String) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The rows shown, as (title, status); at most the first five. */
    private val items = ArrayList<Pair<String, String>>()

    /**
     * The rows are copied into this adapter's own list, so when the caller later clears and
     * refills its list, the adapter does not change until the next call.
     */
    fun setItems(rows: List<Pair<String, String>>) {
        items.clear()
        items.addAll(rows)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (dataType) {
            "my_pending_request" -> {
                val binding =
                    ListItemDashboardBinding.inflate(LayoutInflater.from(parent.context), parent)
                RequestViewHolder(binding.rootLayout)
            }

            "my_pending_approval" -> {
                val binding =
                    ListItemDashboardBinding.inflate(LayoutInflater.from(parent.context), parent)
                ApprovalViewHolder(binding.rootLayout)
            }

            else -> {
                val binding =
                    ListItemDashboardBinding.inflate(LayoutInflater.from(parent.context), parent)
                TaskViewHolder(binding.rootLayout)
            }
        }
    }

    /**
     * At most five rows are shown.
     */
    override fun getItemCount(): Int {
        // Rows past the fifth are never bound: 8 rows give a count of 5, and 3 rows give 3.
        return minOf(items.size, 5)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The position always lies below getItemCount, so it is within items.
        bindWidgetRow(holder.itemView, items[position].first, items[position].second)
    }

}
