package com.calvodex.sdp.ondemand.dashboard.mypending

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.calvodex.sdp.ondemand.databinding.ListItemDashboardBinding

/**
 * The row holder type is fixed per adapter by dataType, not by viewType; any value other than
 * request or approval yields task rows.
 */
class MyPendingAdapter(private val dataType: String) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * All three branches inflate the same dashboard row layout and differ only in the holder
     * class.
     */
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
     * The row count is constant, independent of any bound data.
     */
    override fun getItemCount(): Int {
        return 5
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

    }

}
