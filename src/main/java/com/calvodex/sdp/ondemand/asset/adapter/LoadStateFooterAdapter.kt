/*
 * Renders the single footer row that paging shows for a load state. Each bind starts from a blank
 * footer and then reveals only what the state calls for: the spinner while loading, nothing when
 * not loading, and for errors either a message with a retry button or a hand-off to onLogout.
 */
package com.calvodex.sdp.ondemand.asset.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.databinding.ListItemFooterViewBinding
import com.calvodex.sdp.ondemand.utils.ErrorHandler

class LoadStateFooterAdapter(
    private val retry: () -> Unit,
    private val onLogout: (String?) -> Unit
) : LoadStateAdapter<LoadStateFooterAdapter.ViewHolder>() {

    class ViewHolder(val binding: ListItemFooterViewBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): ViewHolder =
        ViewHolder(ListItemFooterViewBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    /**
     * Loading shows the spinner; an error shows its message with a retry button, or hands a
     * session that is no longer valid to onLogout.
     */
    override fun onBindViewHolder(holder: ViewHolder, loadState: LoadState) {
        /**
         * Every view is hidden first because holders are reused, so nothing visible from an
         * earlier state carries over to the new one.
         */
        holder.binding.apply {
            emptyView.visibility = View.GONE
            resultImage.visibility = View.GONE
            progressBar.visibility = if (loadState is LoadState.Loading) View.VISIBLE else View.GONE
            resultText.visibility = View.GONE
            retryButton.visibility = View.GONE
            // Clearing the listener keeps a reused holder from triggering retry once it is bound
            // to a state that is not an error.
            retryButton.setOnClickListener(null)
            if (loadState is LoadState.Error) {
                // resolveError yields a message and a session-expired flag. On expiry the message
                // goes only to onLogout, and the footer stays blank.
                val (message, isSessionExpired) = ErrorHandler.resolveError(root.context, loadState.error)
                if (isSessionExpired) {
                    onLogout(message)
                } else {
                    resultText.visibility = View.VISIBLE
                    resultText.text = message
                    retryButton.visibility = View.VISIBLE
                    retryButton.setOnClickListener { retry() }
                }
            }
        }
    }
}
