package com.calvodex.sdp.ondemand.utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.databinding.ListItemFooterViewBinding

/**
 * Adapter for a single pagination footer row; it shows at most one item, taken from the head of
 * the submitted list.
 */
class RecyclerViewFooterAdapter(
    private val alwaysShow: Boolean,
    @JvmField internal val onRetry: () -> Unit // read by FooterRetryClickListener
) : ListAdapter<PaginationNetworkState, RecyclerViewFooterAdapter.FooterViewHolder>(AsyncDifferConfig.Builder<PaginationNetworkState>(getDiffCallBack()).build()) {

    private val retryEnabled = true

    /**
     * Only the first element counts. Unless alwaysShow is set, the footer is kept only while
     * loading more or after a failed load-more, and any other status gives an empty list.
     */
    override fun submitList(list: MutableList<PaginationNetworkState>?) {
        val item = list?.getOrNull(0)
        val newList = when {
            item == null -> emptyList()
            alwaysShow -> listOf(item)
            item.status == PaginationStatus.LOADMORE || item.status == PaginationStatus.FAILED_LOADMORE -> listOf(item)
            else -> emptyList()
        }
        super.submitList(newList)
    }

    /**
     * Shows the load-more spinner while running and no footer otherwise.
     */
    fun setRunning(isRunning: Boolean) {
        submitList(if (isRunning) mutableListOf(PaginationNetworkState.LOADMORE) else null)
    }

    /**
     * Repeats the filter from submitList, so the count stays 0 or 1 even if currentList holds a
     * status that submitList would have dropped.
     */
    override fun getItemCount(): Int {
        val item = currentList.getOrNull(0)
        return if (item == null) 0
        else if (alwaysShow) 1
        else if (item.status == PaginationStatus.LOADMORE || item.status == PaginationStatus.FAILED_LOADMORE) 1
        else 0
    }

    /** Its own view type, so a ConcatAdapter that shares view types (the conversation list's) never makes a row of a footer holder. */
    override fun getItemViewType(position: Int): Int = com.calvodex.sdp.ondemand.R.layout.list_item_footer_view

    inner class FooterViewHolder(val binding: ListItemFooterViewBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FooterViewHolder {
        return FooterViewHolder(ListItemFooterViewBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    /**
     * Every view is reset first because holders are recycled, so a state left over from an earlier
     * bind never shows through.
     */
    override fun onBindViewHolder(holder: FooterViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.apply {
            emptyView.visibility = View.GONE
            resultImage.visibility = View.GONE
            resultText.visibility = View.GONE
            progressBar.visibility = View.GONE
            retryButton.visibility = View.GONE
            // Clears the old listener so a recycled footer cannot fire onRetry unless it is in the
            // failed state.
            retryButton.setOnClickListener(null)
            when (item.status) {
                PaginationStatus.FAILED_LOADMORE -> {
                    resultImage.visibility = View.VISIBLE
                    resultText.visibility = View.VISIBLE
                    resultImage.setImageResource(item.imageRes)
                    resultText.text = item.message
                    if (retryEnabled) {
                        retryButton.visibility = View.VISIBLE
                        retryButton.setOnClickListener {
                            onRetry()
                        }
                    } else {
                        retryButton.visibility = View.GONE
                    }
                }
                PaginationStatus.LOADMORE -> {
                    progressBar.visibility = View.VISIBLE
                }
                else -> {
                    // At the end of the list (and in any other state) an empty view is shown only
                    // for footers that always show. PaginationStatus has no end-of-list value of
                    // its own, so that case is this branch.
                    emptyView.visibility = if (alwaysShow) View.VISIBLE else View.GONE
                }
            }
        }
    }
}

// Footer items are the same when their status matches; contents are compared by equality.
fun getDiffCallBack(): DiffUtil.ItemCallback<PaginationNetworkState> = object : DiffUtil.ItemCallback<PaginationNetworkState>() {
    override fun areItemsTheSame(
        oldItem: PaginationNetworkState,
        newItem: PaginationNetworkState
    ): Boolean {
        // Items count as the same only when the statuses match, so a change of status is treated
        // as replacing the item, not as an update.
        return oldItem.status == newItem.status
    }

    override fun areContentsTheSame(
        oldItem: PaginationNetworkState,
        newItem: PaginationNetworkState
    ): Boolean {
        return oldItem == newItem
    }
}
