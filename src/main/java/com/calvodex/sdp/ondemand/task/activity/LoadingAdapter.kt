package com.calvodex.sdp.ondemand.task.activity

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.LayoutLoadingBinding

/**
 * The one-row footer that TaskCommentsActivity adds under the comments while the next page loads
 * (and removes again for every other state).
 */
class LoadingAdapter : RecyclerView.Adapter<LoadingAdapter.LoadingViewHolder>() {

    class LoadingViewHolder(val binding: LayoutLoadingBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoadingViewHolder =
        LoadingViewHolder(
            LayoutLoadingBinding.bind(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_loading, parent, false)
            )
        )

    override fun onBindViewHolder(holder: LoadingViewHolder, position: Int) = Unit

    override fun getItemCount(): Int = 1
}
